package com.jalvano.app.entity

/**
 *
 *  描述:筛选条件
 */
data class FilterConditionEntity(val category: List<CategoryBean>, val sort: List<SortBean>)
