package com.renvirix.ui.activities

import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.renvirix.R

/**
 * An activity whose content has the app's toolbar (the view `nc_toolbar`, or else `toolbar`): once the content
 * view is set, the toolbar becomes the support action bar, with an "up" button that acts as back.
 */
open class ToolbarActivity : AppCompatActivity() {

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        setUpToolbar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        setUpToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setUpToolbar() {
        val toolbar = (findViewById<View>(R.id.nc_toolbar) ?: findViewById(R.id.toolbar)) as? Toolbar ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
