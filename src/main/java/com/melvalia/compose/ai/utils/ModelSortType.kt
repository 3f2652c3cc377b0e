package com.melvalia.compose.ai.utils

/**
 * Sort orders for model lists; COST sorts use the model price.
 */
enum class ModelSortType {
    DEFAULT,        // 默认排序
    NAME_ASC,       // 名称升序（A-Z）
    NAME_DESC,      // 名称降序（Z-A）
    COST_ASC,       // 价格升序（低到高）
    COST_DESC       // 价格降序（高到低）
}
