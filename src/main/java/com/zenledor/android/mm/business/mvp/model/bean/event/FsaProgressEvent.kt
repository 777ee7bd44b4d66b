/*
 * Event carrying mutable type, id and percent values for progress updates.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class FsaProgressEvent(var type: Int, var id: Int, var percent: Int)
