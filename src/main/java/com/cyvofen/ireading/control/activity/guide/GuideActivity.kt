/*
 * Shows the reading levels fetched from the server on a wheel picker, and saves the chosen one
 * before moving on to the home screen. onCreate styles the wheel and gives it one blank entry. It
 * then loads the levels asynchronously, replaces the wheel data and preselects a random row. The
 * start button turns the picked row into a one-based level and saves it as the "read_level" config
 * while a progress dialog is up. On success it opens home and closes this screen; on failure it
 * only closes the dialog.
 */
package com.cyvofen.ireading.control.activity.guide

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.widget.ImageView
import android.widget.LinearLayout
import com.aigestudio.wheelpicker.WheelPicker
import com.cyvofen.client.core.util.DensityUtils
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.LevelInfo
import rx.functions.Action1
import java.util.Random

/**
 * 引导页<br/>
 */
class GuideActivity : AppCompatActivity() {

  companion object {
    fun start(context: Context) {
      val intent = Intent(context, GuideActivity::class.java)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.a4)

    findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

    findViewById<WheelPicker>(R.id.wheelPicker).itemSpace = DensityUtils.dpToPx(this, 80f)
    findViewById<WheelPicker>(R.id.wheelPicker).itemTextColor = Color.parseColor("#999999")
    findViewById<WheelPicker>(R.id.wheelPicker).itemTextSize = DensityUtils.dpToPx(this, 16f)
    findViewById<WheelPicker>(R.id.wheelPicker).selectedItemTextColor = Color.BLACK
    findViewById<WheelPicker>(R.id.wheelPicker).setIndicator(true)
    findViewById<WheelPicker>(R.id.wheelPicker).indicatorSize = DensityUtils.dpToPx(this, 1f)
    findViewById<WheelPicker>(R.id.wheelPicker).indicatorColor = Color.parseColor("#bbbbbb")
    findViewById<WheelPicker>(R.id.wheelPicker).visibleItemCount = 3
    // The wheel holds this single blank entry until the level request below returns and replaces
    // it.
    findViewById<WheelPicker>(R.id.wheelPicker).data = listOf("")

    HttpHelper.commonApiLevelTest().subscribe(Action1<LevelInfo> { info ->
      // Each level's words joined into one wheel entry
      info.levels?.map { level ->
        val builder = StringBuilder()
        // Each word is followed by three spaces, so every entry ends with trailing spaces.
        level.forEach { builder.append(it).append("   ") }
        builder.toString()
      }?.toList()?.let {
        findViewById<WheelPicker>(R.id.wheelPicker).data = it
        // nextInt(10) gives 0..9, % 4 maps that to 0..3, and + 2 shifts it to 2..5; for example, 7
        // → 3 → 5.
        findViewById<WheelPicker>(R.id.wheelPicker).selectedItemPosition = Random().nextInt(10) % 4 + 2
      }
    }, Action1<Throwable> { it.printStackTrace() })

    findViewById<LinearLayout>(R.id.llStart).setOnClickListener {
      // Wheel positions are zero-based, so the third row (position 2) is saved as level "3".
      val select = findViewById<WheelPicker>(R.id.wheelPicker).currentItemPosition + 1

      // 显示等待
      val progressDialog = ProgressDialog(this@GuideActivity)
      progressDialog.setMessage("正在保存，请稍后...")
      progressDialog.show()

      HttpHelper.commonApiSaveConfig("read_level",select.toString()).subscribe(Action1<CommonResponse> {
        progressDialog.dismiss()
        // 进入首页
        HomeActivity.start(this@GuideActivity)
        // Finishing removes this screen, so back from home does not return to the level picker.
        finish()
      }, Action1<Throwable> {
        it.printStackTrace()
        // Only the dialog is closed on failure, leaving the user here to press start again.
        progressDialog.dismiss()
      })
    }

  }
}
