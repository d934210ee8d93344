/*
 * Shows the tasks of one reserved shift, lets the worker open a task's survey, and offers either a
 * full submission or an exception submission. In onCreate the "shift_id" extra starts an
 * asynchronous load. processShift then stores the shift, builds a fresh SurveyManager, fills the
 * adapter and the task count, and picks the submit button; onResume repeats this so that answers
 * saved elsewhere show up. Until the load finishes, shift and surveyManager are null, and code
 * that depends on them does nothing. The screen also builds placeholder answers for the
 * auto-complete helpers and turns result codes from child screens into its own result before
 * finishing.
 */
package com.zenrevex.easyshift.survey

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.android.util.BatteryWatcher
import com.zenrevex.android.util.EventLogger
import com.zenrevex.android.util.checksum
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.EasyShiftCameraActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.survey.submit.SubmitSurveyActivity
import com.zenrevex.easyshift.util.copyAsset
import com.zenrevex.easyshift.util.getLocationPermissionThenDo
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.dao.ReservedShiftManager
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Task
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.gson.ComparableList
import com.zenrevex.easyshiftrx.api.network.gson.Date
import com.zenrevex.easyshiftrx.survey.AnswerKey
import com.zenrevex.easyshiftrx.survey.SurveyManager
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_task_list.*
import java.io.File
import java.util.UUID

class TaskListActivity : EasyShiftBaseActivity() {

    internal lateinit var taskAdapter: DynamicAdapter<Task>

    /**
     * Null until the reserved shift arrives. selectTask, submitSurvey, onResume and onDestroy all
     * check it before acting.
     */
    private var shift: Shift? = null
    /**
     * Rebuilt on every processShift call. The binder and updateSubmitButtonState read it with !!,
     * which works because the adapter is only filled after this is assigned.
     */
    internal var surveyManager: SurveyManager? = null

    override fun getLayoutId() = R.layout.activity_task_list

    override fun getInitialFragment(): QBaseFragment? {
        return null
    }

    override fun getDefaultTitle(): String {
        return getString(R.string.tasks_title)
    }

    override fun isRequiresAuth(): Boolean {
        return true
    }

    internal fun getNavController(): NavController {
        return Navigation.findNavController(this, R.id.task_list_activity_nav_host_fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskAdapter = DynamicAdapter(this, R.layout.task_list_row, TaskViewBinder())
        lv_tasks.adapter = taskAdapter
        lv_tasks.setOnItemClickListener { _, _, position, _ -> selectTask(position) }

        // Pull-to-refresh starts disabled, so the listener below runs only if something later
        // enables the layout.
        swiperefresh.isEnabled = false
        swiperefresh.setOnRefreshListener { autoCompleteSurvey() }

        fab_submit_shift.setOnClickListener { submitSurvey(completedTasks = true) }
        fab_submit_shift_exception.setOnClickListener { submitSurvey(completedTasks = false) }
        // Both buttons start hidden; updateSubmitButtonState shows exactly one of them once the
        // shift has loaded.
        fab_submit_shift.hide(false)
        fab_submit_shift_exception.hide(false)

        // A missing extra yields -1, so no shift is loaded and the list stays empty with both
        // buttons hidden.
        val shiftId = intent.getLongExtra("shift_id", -1)
        if (shiftId != -1L) {
            ReservedShiftManager().getReservedShift(shiftId)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeBy(
                            { showAlertDialog(it) },
                            { processShift(it) }
                    )
                    .addTo(compositeDisposable)
        }

        // The watcher gets the raw id, which is -1 when the extra is missing.
        BatteryWatcher.start(this, shiftId, "Survey")

        // The block passed here shows the location-permission toast and closes this screen.
        getLocationPermissionThenDo {
            Toast.makeText(this, getString(R.string.location_message_locationPermissionRequired), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun processShift(shift: Shift) {
        this.shift = shift
        this.surveyManager = SurveyManager(shift, EasyShiftApplication.application.databaseManager)
        // With no survey on the job, the list and count are left as they were, but the button
        // state is still refreshed.
        shift.job.survey?.let { tasks ->
            taskAdapter.clear()
            taskAdapter.addAll(tasks)
            taskAdapter.notifyDataSetChanged()

            val tvTasksCount = findViewById<TextView>(R.id.tv_tasks_count)
            // The size is passed both to pick the plural form and as its format argument, so 3
            // tasks gives the plural text with 3 filled in.
            tvTasksCount.text = resources.getQuantityString(R.plurals.lbl_tasks, tasks.size, tasks.size)
        }
        updateSubmitButtonState()
    }

    override fun onResume() {
        super.onResume()

        // Reloads from the cached shift so that checkmarks and buttons reflect answers saved while
        // the survey screen was open; before the first load this does nothing.
        shift?.let { surveyManager?.let { processShift(shift!!) } }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the watcher only if a shift was loaded, using the loaded shift's id.
        shift?.let { BatteryWatcher.quit(this, it.id) }
    }

    override fun onUpNavigationClick(): Boolean {
        finish()
        return true
    }

    private fun selectTask(position: Int) {
        // getItem can return null; the task is then ignored, and nothing happens either if the
        // shift has not loaded yet.
        val task = taskAdapter.getItem(position)

        shift?.let {
            if (task != null) {
                val intent = Intent(this@TaskListActivity, SurveyActivity::class.java)
                intent.putExtra("shift_id", it.id)
                intent.putExtra("task_id", task.id)
                startActivity(intent)

                EventLogger.logTaskSelected(position)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        timber.log.Timber.d("OnActivityResult -> $resultCode")

        // The switch is on the result code, not the request code, so any child screen returning
        // these codes ends this screen too.
        when (resultCode) {
            20481,
            20482,
            20484 -> {
                // These three codes are all forwarded to the caller as the single result 8194.
                setResult(8194)
                finish()
            }
            20485 -> {
                finish()
            }
            20486 -> {
                setResult(20486)
                finish()
            }
            else -> // Otherwise, don't intercept
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The positive button only dismisses the dialog, while the negative one calls submitSurvey
     * with completedTasks true and so goes on to submission despite the unanswered questions.
     */
    private fun showUnansweredQuestionsAlertDialog() {
        androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.tasks_alert_title_incompleteShift))
                .setMessage(getString(R.string.tasks_alert_message_incompleteShift))
                .setPositiveButton(getString(R.string.tasks_alert_message_incompleteShift_confirm), null)
                .setNegativeButton(getString(R.string.tasks_alert_message_incompleteShift_cancel)) { _, _ -> submitSurvey(completedTasks = true) }
                .show()
    }

    /**
     * The cached profile is handed to the unverified-email dialog, and the subscription is tied to
     * this screen's disposables.
     */
    private fun showUnverifiedPayPalEmail() {
        UserProfileManager
                .getPreferCache()
                .subscribe(UnverifiedPayPalEmailDialog(this))
                .addTo(compositeDisposable)
    }

    private fun submitSurvey(completedTasks: Boolean) {
        // The PayPal check comes first, so an unverified address blocks both kinds of submission,
        // even after the incomplete-shift dialog has been confirmed.
        if (EasyShiftApplication.application.databaseManager.isPaypalAddressUnverified()) {
            showUnverifiedPayPalEmail()
            return
        }

        if (!completedTasks) {
            showUnansweredQuestionsAlertDialog()
            return
        }
        // Without a loaded shift nothing is launched; otherwise the submit screen opens with
        // request code 20480 and the battery watcher is told the shift is finishing.
        shift?.let {
            val intent = Intent(this, SubmitSurveyActivity::class.java).putExtra("shift_id", it.id)
            startActivityForResult(intent, 20480)
            BatteryWatcher.finish(this, it.id)
        }
    }

    private fun autoCompleteSurvey() {
    }

    // Builds a placeholder answer for the given question.
    internal fun generateAnswer(question: Question, answerKey: AnswerKey): Answer {
        timber.log.Timber.d("Generating answer for $answerKey")

        // Each answer type maps to a fixed or random value of the kind that type stores.
        val answerValue: Comparable<*> = when (question.type) {
            AnswerType.OpenEnded -> "Open Ended"
            AnswerType.Date -> Date()
            AnswerType.YesNo -> true
            // Picks a whole number in the inclusive range and stores it as a Double, so min 1 and
            // max 5 gives one of 1.0 to 5.0; if min is above max, the range is empty and random()
            // throws.
            AnswerType.Numeric -> (question.minValue..question.maxValue)
                    .random()
                    .toDouble()
            AnswerType.Scalar -> (question.minValue..question.maxValue)
                    .random()
                    .toDouble()
            // A null index counts as 0, so loop iterations 0, 1 and 2 answer true and iteration 3
            // onward answers false.
            AnswerType.Looped -> (answerKey.index ?: 0) <= 2
            AnswerType.MultipleSelect -> generateMultipleSelectAnswerValue(question.options, question.v1Options)
            AnswerType.MultipleChoice -> generateMultipleChoiceAnswerValue(question.options, question.v1Options)
            // Copies the bundled image maxPhotos times, though failed copies can leave fewer
            // photos.
            AnswerType.Photo -> generatePhotos(maxPhotos)
        }


        // Location parameters are attached to the builder before the type, key and value.
        return Answer.Builder()
                .setLocationParams()
                .type(question.type)
                .answerKey(answerKey)
                .value(answerValue)
                .build()
    }

    private fun generateMultipleChoiceAnswerValue(questionOptions: List<QuestionOption>?, v1Options: List<String>?)
            : Comparable<*> {
        return when {
            // The deprecated API flag decides the source, and the first entry is chosen. A null
            // list fails on !!, and an empty one makes first() throw.
            ApiProvider.usingDeprecatedApi -> v1Options!!.first()
            else -> questionOptions!!.first().key.toDouble()
        }
    }

    private fun generateMultipleSelectAnswerValue(questionOptions: List<QuestionOption>?, v1Options: List<String>?)
            : Comparable<*> {

        return when {
            // Selects every available option rather than a subset, keeping plain strings on the
            // deprecated API and option keys otherwise.
            ApiProvider.usingDeprecatedApi -> ComparableList(v1Options!!)
            else -> ComparableList(questionOptions!!.map { it.key })
        }
    }

    private fun generatePhotos(quantity: Int): PhotoList {
        val photos = PhotoList()

        val externalMediaDirs = getExternalFilesDirs(null)
        // Uses the first external files directory that exists; if none exists, first() throws.
        val externalMediaDirectory = externalMediaDirs.first { it.exists() }
        val quriPicturesDirectory =
                File("$externalMediaDirectory${File.separator}${EasyShiftCameraActivity.QURI_PICTURE_DIRECTORY}")

        if (!quriPicturesDirectory.exists()) {
            quriPicturesDirectory.mkdirs()
        }

        // Each copy gets a random UUID file name, so repeated calls never overwrite earlier
        // photos.
        for (i in 0 until quantity) {
            val imagePath = "$quriPicturesDirectory${File.separator}${UUID.randomUUID()}.jpg"
            val imageFile = File(imagePath)
            val assetManager = assets
            // A failed copy is skipped silently, so the returned list can be shorter than
            // quantity.
            if (copyAsset(assetManager, "rose.jpg", imageFile)) {
                // The checksum also forms the upload id, so every copy of the same image gets the
                // same id, such as "<checksum>.jpg".
                val imageChecksum = imageFile.checksum()!!
                val answerPhoto = AnswerPhoto.Builder()
                        .imagePath(imagePath)
                        .checksum(imageChecksum)
                        .uploadStatus(UploadStatus.NotUploaded)
                        .uploadId("$imageChecksum.jpg")
                        .build()
                photos.add(answerPhoto)
            }
        }
        return photos
    }

    internal fun updateSubmitButtonState() {
        // Requires surveyManager to be set, so call this only after processShift.
        if (surveyManager!!.meetsRequirementsForFullSubmission()) {
            fab_submit_shift.show()
            fab_submit_shift_exception.hide()
        } else {
            fab_submit_shift.hide()
            fab_submit_shift_exception.show()
        }
    }

    /**
     * Binds one task row and reports whether it succeeded; the checkmark reads the live
     * surveyManager, so rows go stale until processShift runs again.
     */
    private inner class TaskViewBinder : DynamicAdapter.DynamicAdapterViewBinder<Task> {
        override fun onBind(task: Task, view: View, position: Int): Boolean {
            try {
                val tvTaskCount: TextView = view.findViewById(R.id.tv_task_count)
                // Shows the task's own position field rather than the row index.
                tvTaskCount.text = String.format("%d", task.position)

                val tvTaskDescription: TextView = view.findViewById(R.id.tv_task_description)
                tvTaskDescription.text = task.name

                val ivCheckmark: ImageView = view.findViewById(R.id.iv_checkmark)
                // The selected state of the checkmark marks a completed task.
                ivCheckmark.isSelected = surveyManager!!.isTaskCompleted(task)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached only when a view lookup or the completion check threw; the trace is printed
            // and the row is reported as not bound.
            return false
        }
    }

    companion object {
        /**
         * Number of placeholder photos generated for a Photo question.
         */
        const val maxPhotos = 6
        const val maxLoops = 2
    }
}
