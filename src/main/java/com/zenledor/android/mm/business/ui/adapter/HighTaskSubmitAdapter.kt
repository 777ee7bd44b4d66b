/*
 * Builds a submission form from a mixed list, showing either a picture row or a text-entry row for
 * each item by its view type. Both row kinds take their data from HighTaskSubmitBean, whose value
 * holds the answer. A tap on a picture row posts an UploadPicEvent with the row position to
 * EventBus. Typing in an edit row writes the text straight back into the bean, so the adapter's
 * data list holds the current form answers.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskSubmitBean
import com.zenledor.android.mm.business.mvp.model.bean.event.UploadPicEvent
import org.greenrobot.eventbus.EventBus

/**
 * Starts with an empty list, so rows appear only once data is supplied.
 */
class HighTaskSubmitAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()) {

    companion object {
        const val ITEM_TYPE_PIC = 1
        const val ITEM_TYPE_EDIT = 2
        private val LAYOUT_PIC = R.layout.layout_high_task_submit_pic
        private val LAYOUT_EDIT = R.layout.layout_high_task_submit_edit
    }


    /**
     * Each item's type must match one of these ids to get a layout.
     */
    init {
        addItemType(ITEM_TYPE_PIC, LAYOUT_PIC)
        addItemType(ITEM_TYPE_EDIT, LAYOUT_EDIT)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // A null holder or any other type binds nothing.
        when (helper?.itemViewType) {
            ITEM_TYPE_PIC -> {
                handlePic(helper!!, item)
            }
            ITEM_TYPE_EDIT -> {
                handleEdit(helper!!, item)
            }
        }
    }

    private fun handlePic(helper: BaseViewHolder, item: MultiItemEntity?) {
        if (item is HighTaskSubmitBean) {
            // The bean's title serves as the sample image source.
            ImageLoader.loadImage(
                item.title,
                helper.getView(R.id.iv_simple)
            )
            val iv1 = helper.getView<ImageView>(R.id.iv_upload)
            val up = helper.getView<TextView>(R.id.tv_upload)
            // A non-empty value is taken as the uploaded picture; an empty one shows the upload
            // prompt instead.
            if (item.value.isNotEmpty()) {
                //设置上传的图片
                ImageLoader.loadImage(item.value, iv1)
                up.visibility = View.GONE
            } else {
                up.visibility = View.VISIBLE
            }
            // The listener reads the position when tapped, so it stays correct after the list
            // shifts.
            iv1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //选择图片
                    EventBus.getDefault().post(UploadPicEvent(helper.getPosition()))
                }
            })
        }
    }

    private fun handleEdit(helper: BaseViewHolder, item: MultiItemEntity?) {
        if (item is HighTaskSubmitBean) {
            helper.setText(R.id.tv_title, "填写${item.title}")
            val et = helper.getView<EditText>(R.id.ed_submit)
            (et.getTag(R.id.ed_submit) as? TextWatcher)?.let { et.removeTextChangedListener(it) }
            et.setText(item.value)
            val watcher = object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Every change replaces value with the whole current text.
                    item.value = s.toString()
                }

            }
            et.addTextChangedListener(watcher)
            // Storing the watcher in the tag lets the next bind find and remove it.
            et.setTag(R.id.ed_submit, watcher)
        }
    }
}
