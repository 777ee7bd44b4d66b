/*
 * Wraps the scratch-card list, and that list itself may be null.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class ScartchBean(val scratch: List<Scratch>?)
