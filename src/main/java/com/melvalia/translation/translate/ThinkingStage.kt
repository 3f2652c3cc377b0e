package com.melvalia.translation.translate

/** How far a model's thinking section has got in a reply. */
enum class ThinkingStage { IDLE, THINKING, FINISH }
