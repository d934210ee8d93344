/*
 * Wraps whatever item listener it is given so that picking the drawer item that is already checked
 * never reaches that listener.
 */
package com.zenrevex.easyshift.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView

class RestrictedNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NavigationView(context, attrs, defStyleAttr) {

    override fun setNavigationItemSelectedListener(defaultListener: OnNavigationItemSelectedListener?) {
        super.setNavigationItemSelectedListener(object : OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                // Selecting the already checked item only closes the drawer.
                return if (menuItem.isChecked) {
                    (parent as? DrawerLayout)?.closeDrawer(Gravity.START)
                    // Returning true marks the selection as handled. The drawer only closes when
                    // this view's direct parent is a DrawerLayout.
                    true
                } else {
                    // Items that are not checked go to the caller's listener. A null listener
                    // gives false, so the item is not shown as selected.
                    defaultListener?.onNavigationItemSelected(menuItem) ?: false
                }
            }
        })
    }
}
