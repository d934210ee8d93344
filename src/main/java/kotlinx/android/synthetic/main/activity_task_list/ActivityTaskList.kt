/*
 * Gives any Activity properties for the task list, its swipe-refresh wrapper and two action
 * buttons. Each read repeats the findViewById lookup, so they resolve only after that layout is
 * set as content.
 */
@file:JvmName("ActivityTaskListKt")

package kotlinx.android.synthetic.main.activity_task_list

import android.app.Activity
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melnykov.fab.FloatingActionButton
import com.zenrevex.easyshift.R

// Activity accessors of layout activity_task_list, as the Kotlin Android Extensions plugin generated them.
val Activity.lv_tasks: ListView get() = findViewById(R.id.lv_tasks)
val Activity.swiperefresh: SwipeRefreshLayout get() = findViewById(R.id.swiperefresh)
/**
 * Both button properties use the melnykov fab library's FloatingActionButton class, not Material's
 * class of that name.
 */
val Activity.fab_submit_shift: FloatingActionButton get() = findViewById(R.id.fab_submit_shift)
val Activity.fab_submit_shift_exception: FloatingActionButton get() = findViewById(R.id.fab_submit_shift_exception)
