package com.zenrevex.easyshift.survey

import android.widget.Button
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.zenrevex.easyshift.AppHarness
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.finder.Finder

/** The survey of shift 38 as the user reaches it: started at Oakland Hardware from My shifts. */
object Survey {
    fun openTaskList(): TaskListActivity {
        val main = Finder.launch(at = LatLng(37.7990, -122.2762))
        val details = Finder.openFromMyShifts(main, 38)
        AppHarness.idle(40)
        details.findViewById<Button>(R.id.btn_shift_submit).performClick()
        AppHarness.idle()
        val tasks = AppHarness.follow() as TaskListActivity
        AppHarness.idle(40)
        return tasks
    }

    fun openTask(tasks: TaskListActivity, position: Int): SurveyActivity {
        val list = tasks.findViewById<ListView>(R.id.lv_tasks)
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        val survey = AppHarness.follow() as SurveyActivity
        AppHarness.idle(20)
        return survey
    }

    fun shown(survey: SurveyActivity): Fragment = survey.supportFragmentManager.findFragmentById(R.id.grp_activity_container)!!

    fun next(survey: SurveyActivity) {
        survey.findViewById<Button>(R.id.button_next).performClick()
        AppHarness.idle(10)
    }
}
