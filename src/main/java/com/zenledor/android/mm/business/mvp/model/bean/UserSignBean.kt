/*
 * An empty class that has no fields or members.
 */
package com.zenledor.android.mm.business.mvp.model.bean

class UserSignBean
