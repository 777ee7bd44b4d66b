/*
 * Data holder for a rule with price bounds as strings, divide settings and a nested RuleX list.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Rule(
        val description: String,
        val id: Int,
        val divide_type: Int,
        val max_price: String,
        val min_price: String,
        val name: String,
        val non_defalut_divide: String,
        val rule_list: List<RuleX>,
        val tip: String
)
