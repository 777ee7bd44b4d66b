/*
 * An empty Serializable class that has no fields.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

class X0 : Serializable
