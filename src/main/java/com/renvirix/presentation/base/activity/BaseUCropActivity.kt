package com.renvirix.presentation.base.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R

/**
 * The picture chosen for a logo, shown square as it will be used, with "use" and "cancel": [contract]
 * starts it with the picture and answers the picture to use (null when cancelled).
 */
open class BaseUCropActivity : AppCompatActivity(R.layout.activity_crop_picture) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picture = intent.data
        findViewById<ImageView>(R.id.iv_crop_picture).setImageURI(picture)
        findViewById<Button>(R.id.btn_crop_use).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().setData(picture))
            finish()
        }
        findViewById<Button>(R.id.btn_crop_cancel).setOnClickListener { finish() }
    }

    companion object {
        val contract = object : ActivityResultContract<Uri, Uri?>() {
            override fun createIntent(context: Context, input: Uri): Intent =
                Intent(context, BaseUCropActivity::class.java).setData(input)

            override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
                intent?.data?.takeIf { resultCode == Activity.RESULT_OK }
        }
    }
}
