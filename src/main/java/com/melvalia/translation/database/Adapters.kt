package com.melvalia.translation.database
