package com.example.zdj.setloadimg.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.symerio.platform.R

/**
 * Bottom sheet offering the album (R.id.tv_photo), the camera (R.id.tv_camera) or cancel
 * (R.id.tv_cancel). A tap closes the sheet and hands the tapped view to the listener; closing the
 * sheet with the back key or a touch outside counts as a tap on cancel.
 */
class ChooseDialog(activity: Activity, private val listener: View.OnClickListener)
    : Dialog(activity), View.OnClickListener {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_choose_photo)
        findViewById<View>(R.id.tv_photo)!!.setOnClickListener(this)
        findViewById<View>(R.id.tv_camera)!!.setOnClickListener(this)
        val cancelView = findViewById<View>(R.id.tv_cancel)!!
        cancelView.setOnClickListener(this)
        setOnCancelListener { listener.onClick(cancelView) }
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View) {
        dismiss()
        listener.onClick(v)
    }
}
