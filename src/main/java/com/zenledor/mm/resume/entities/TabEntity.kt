/*
 * Hands a tab's title and its selected and unselected icon resources to the FlycoTabLayout bar
 * unchanged.
 */
package com.zenledor.mm.resume.entities

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(private val title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle() = title
    override fun getTabSelectedIcon() = selectedIcon
    override fun getTabUnselectedIcon() = unSelectedIcon
}
