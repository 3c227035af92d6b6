/*
 * Shows one month of a shift schedule as a 42-cell grid and routes taps, long presses and
 * context-menu choices to shift editing, alarm, calendar, day-view and payday actions. onCreate
 * reads year and month from the arguments built by newInstance, onStart starts a loader whose
 * cursor comes from a subclass's createLoader over the grid's Julian day range, and each cell maps
 * to a Julian day through getItemAtPosition. Mode, scheduler and team ids, the selection and the
 * action mode live in the companion object, so every month fragment shares them, and setMode
 * changes the mode and redraws the pager. Database work runs on the IO dispatcher inside
 * coroutines tied to a job cancelled in onDestroy, and after a change updatePager sends the
 * next-alarm broadcast and redraws the pager.
 */
package com.velrara.shiftschedule.mainpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.Html
import android.util.Log
import android.util.MonthDisplayHelper
import android.util.SparseBooleanArray
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.velrara.shiftschedule.R
import com.velrara.shiftschedule.act.StartGoogleCalendarAction
import com.velrara.shiftschedule.alarm.init.InitAlarm
import com.velrara.shiftschedule.db.MyDbOpenHelper
import com.velrara.shiftschedule.db.DataSource
import com.velrara.shiftschedule.editor.Actions
import com.velrara.shiftschedule.editor.ShiftEditorActivity
import com.velrara.shiftschedule.mainpage.calendar.CalendarCursorAdapter
import com.velrara.shiftschedule.mainpage.calendar.GridViewCompat3
import com.velrara.shiftschedule.paydays.daylist.DayPaymentsActivity
import com.velrara.shiftschedule.preferences.Preferences
import com.velrara.shiftschedulelib.IndicationMode
import com.velrara.shiftschedulelib.JulianDayConverter
import com.velrara.shiftschedulelib.Shift
import com.velrara.shiftschedulelib.db.UriCreator

import java.util.Calendar

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Subclasses supply the data source through createLoader, setShiftForDate and offsetSchedule,
 * while this class keeps the grid, the click routing and the shared mode state.
 */
public abstract class CalendarFragment : Fragment(),
    LoaderManager.LoaderCallbacks<Cursor>,
    AdapterView.OnItemClickListener,
    CoroutineScope {

    /**
     * Parent of every coroutine launched here; onDestroy cancels it, so pending edits and moves
     * stop with the fragment.
     */
    private val job = Job()
    /**
     * launch bodies run on the main thread, where they can touch views and dialogs; only the
     * async(Dispatchers.IO) blocks leave it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set in onCreateLoader by comparing year and month with today's date.
     */
    var isCurrentMonth = false
        private set

    var gridView: GridViewCompat3? = null
        private set
    /**
     * Built in onCreate for this fragment's year and month; the loader's cursor is swapped into
     * it.
     */
    protected lateinit var mAdapter: CalendarCursorAdapter
    /**
     * The edit-mode listener is set in onCreateView; the view-mode listener is the activity
     * itself, set in onViewCreated.
     */
    private var mEditModeClickListener: OnItemClickListener? = null
    private var mViewModeClickListener: OnItemClickListener? = null

    private var mTitle: String? = null // Fragment title

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment;
     * used to run dialog choices after the dialog callback returns.
     */
    private val handler = Handler()

    /**
     * Redraws the pager after any schedule action, whatever the action or its data.
     */
    private val mActionFinishedListener = Actions.OnActionFinishedListener { action, data -> updatePager() }
    /**
     * The shift opened by editShift, kept so editAllShifts can pass the original shift along with
     * the edited one.
     */
    private var shiftToEdit: Shift? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // The arguments come from newInstance; a fragment created another way has none and the !!
        // throws here.
        year = args!!.getInt("year")
        month = args!!.getInt("month")
        mAdapter = CalendarCursorAdapter(activity, null, 0, year, month)

        // month indexes month_names and is compared with Calendar.MONTH, so it is zero-based; for
        // example 0 picks the first name.
        val months = requireActivity().resources.getStringArray(R.array.month_names)
        mTitle = months[month] + ", " + year
        // Keeps this instance, with its adapter, year and month, across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.calendar_fragment, container, false)
        // The layout's root view must itself be a GridViewCompat3, or this cast throws.
        gridView = view as GridViewCompat3
        gridView?.setBackgroundColor(bgColor)

        gridView?.apply {
            adapter = mAdapter
            onItemClickListener = this@CalendarFragment
            // Single choice means a tap checks one cell, which selectedPosition and
            // selectedJulianDay read.
            choiceMode = AbsListView.CHOICE_MODE_SINGLE
        }

        setEditModeListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Each grid item is the cell's Julian day as an Int.
                val dayToEdit = gridView!!.getItemAtPosition(position) as Int
                editShiftForDate(dayToEdit)
            }
        })

        // The target day is the grid's first Julian day plus the cell index; for example first day
        // 2460000 and position 10 give 2460010, and moveSchedule turns that into an offset from
        // beginRangeJulianDay.
        moveScheduleListener = object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                val mainActivity = activity as? CalendarViewerActivity
                mainActivity?.let {
                    val dateMoveTo = mAdapter.firstJulianDay + position
                    // Restores the plain schedule name, dropping the coloured title that marks a
                    // non-view mode.
                    it.title = it.scheduleName
                    moveSchedule(dateMoveTo)
                }
            }
        }
        return view
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val list = v as GridViewCompat3
        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        // Checks the long-pressed cell so it shows as selected while the menu is open.
        list.setItemChecked(info.position, true)

        // Recorded so onContextItemSelected can ignore menu callbacks that reach the other month
        // fragments in the pager.
        mMonthForContextMenu = (list.adapter as CalendarCursorAdapter).month
        inflateContextMenu(menu, info.position)
    }

    /**
     * Subclasses may override this to inflate a different menu for the same cell.
     */
    protected open fun inflateContextMenu(menu: ContextMenu, menuInfoPosition: Int) {
        val inflater = mActivity.menuInflater

        inflater.inflate(R.menu.view_mode_context_menu, menu)
        setPaymentDayMenuItem(menu, menuInfoPosition)
    }

    protected fun setPaymentDayMenuItem(menu: ContextMenu, menuInfoPosition: Int) {
        // The payment days entry stays only when the adapter marks the cell as a pay day.
        if (!isPaymentDay(menuInfoPosition)) {
            menu.removeItem(R.id.payment_days)
        }
    }

    override fun onStart() {
        super.onStart()
        initLoader()
    }

    fun initLoader() {
        // Reuses a loader already registered under this id, otherwise creates one through
        // onCreateLoader.
        loaderManager.initLoader<Cursor>(month, null, this)
    }

    fun restartLoader() {
        // Drops the current loader for id 0 and builds a new one through onCreateLoader, so fresh
        // data replaces the adapter's cursor.
        loaderManager.restartLoader<Cursor>(0, null, this)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Mode 0, the starting value, and any value other than 1 to 4 leave the tap unhandled.
        when (mode) {
            // View mode
            1 ->
                if (mViewModeClickListener != null) {
                    mViewModeClickListener?.onItemClick(position)
                }
            // Edit mode
            2 ->
                if (mEditModeClickListener != null) {
                    mEditModeClickListener?.onItemClick(position)
                }
            // Move schedule mode
            3 ->
                if (moveScheduleListener != null) {
                    moveScheduleListener?.onItemClick(position)
                } else {
                    // With no move listener registered, the tap returns the app to view mode.
                    setMode(mActivity, 1)
                }
            // Select repeat range mode
            4 ->
                if (selectRepeatRangeListener != null) {
                    selectRepeatRangeListener?.onItemClick(position)
                } else {
                    setMode(mActivity, 1)
                }
        }
    }

    fun clearChoices() {
        gridView!!.clearChoices()
        // Redraws the cells so the cleared selection shows at once.
        mAdapter.notifyDataSetChanged()
        gridView!!.requestLayout()
    }

    override fun onResume() {
        super.onResume()
        prepareActions()
    }

    // Prepare actions according preferences settings
    fun prepareActions() {
        // The preference is stored as a string; "0" means use the context menu, and a non-numeric
        // value makes parseInt throw.
        var longClickAction: String? =
            PreferenceManager.getDefaultSharedPreferences(activity).getString("long_click_action", "0")
        val intAction = Integer.parseInt("" + longClickAction!!)

        // Outside view mode, or with action 0, a long press opens the context menu; otherwise the
        // custom long-click listener replaces it.
        if (mode != 1 || intAction == 0) {
            gridView!!.apply {
                setOnItemLongClickListener(null)
                registerForContextMenu(this)
            }
        } else {
            registerForLongClickListener(gridView!!)
        }
    }

    private fun registerForLongClickListener(grid: GridViewCompat3) {
        // The context menu is unregistered first so a long press does not open it alongside the
        // custom action.
        unregisterForContextMenu(grid)
        grid.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { adapterView, view, position, l ->
                val longClickAction: String = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                    "long_click_action",
                    "0"
                )!!
                // The preference is read again on each press, so a change since prepareActions
                // takes effect without a resume.
                val intAction = Integer.parseInt(longClickAction)
                val julianDayToUse = grid.getItemAtPosition(position) as Int

                // Action 1 edits the shift, 2 toggles its alarm, 3 opens the day in Google
                // Calendar, 4 shows all schedules and 5 shows the day view.
                when (intAction) {
                    0 -> {
                    }
                    1 -> {
                        val dayToEdit = gridView!!.getItemAtPosition(position) as Int
                        editShiftForDate(dayToEdit)
                    }
                    2 -> Actions.performScheduleAction(
                        mActivity,
                        sSchedulerType,
                        teamId,
                        grid.getItemAtPosition(position) as Int,
                        mActivity.getString(R.string.act_toggle_alarm),
                        mActionFinishedListener
                    )
                    3 -> StartGoogleCalendarAction(mActivity, sSchedulerType, teamId, julianDayToUse, null).start()
                    4 -> mActivity.showAllSchedulesAction(this@CalendarFragment)
                    5 -> mActivity.showDay(grid.getItemAtPosition(position) as Int)
                }
                // Returning true reports the long press as handled when a custom action is set.
                intAction != 0
            }
    }

    /**
     * Set in onViewCreated; any method using it before then throws, and the host activity must be
     * a CalendarViewerActivity.
     */
    protected lateinit var mActivity: CalendarViewerActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as CalendarViewerActivity
        // In view mode a tap is forwarded to the activity.
        mViewModeClickListener = mActivity
    }

    val title: CharSequence?
        get() = mTitle

    var month: Int = 0
        private set

    var year: Int = 0
        private set

    fun getShiftNameInPosition(position: Int): String? {
        val grid = gridView
        // Asks the adapter for the name of the shift in the given cell.
        val adapter = grid!!.adapter as CalendarCursorAdapter
        return adapter.getShiftNameAt(position)
    }

    /**
     * Set in onCreateView and used when the mode is 3.
     */
    private var moveScheduleListener: OnItemClickListener? = null

    fun setEditModeListener(editModeListener: OnItemClickListener) {
        mEditModeClickListener = editModeListener
    }

    // Opens the shift editor for the given shift
    protected open fun editShift(shift: Shift?) {
        // A null shift, as editShiftForDate yields for a day without one, opens nothing.
        shift ?: return
        shiftToEdit = shift
        val editorIntent = ShiftEditorActivity.createLaunchIntentFromShift(mActivity, shift)
        // Request code 2001 is matched in onActivityResult to read the edited shift.
        startActivityForResult(editorIntent, 2001)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only a result of RESULT_OK is handled; for code 2001 the !! calls throw if the intent or
        // its shift is missing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2001 -> {
                    val sh = ShiftEditorActivity.getShiftFromIntent(intent!!)!!
                    setShiftFromEditorToSchedule(sh)
                }
            }
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    private fun setShiftFromEditorToSchedule(sh: Shift) {
        val gridView = gridView
        // The number of checked cells decides: more than one applies the shift to all of them,
        // exactly one asks through a dialog, and none does nothing.
        val selectedCount = gridView!!.checkedItemCount

        // Several shifts selected
        if (selectedCount > 1) {
            setShiftForSelectedDates(sh)
            // Only one shift selected
        } else if (selectedCount == 1) {

            WhichShiftsNeedToEditDialog(
                activity,
                object : WhichShiftsNeedToEditDialog.WhichShiftsEditListener {
                    override fun editOnlyOneShift() {
                        // Posting defers the write until the dialog callback has returned.
                        handler.post { setShiftForSelectedDates(sh) }
                    }

                    override fun editAllShifts() {
                        handler.post {
                            // The task gets both the original and the edited shift with the ids;
                            // it shows progress on start, then hides it and redraws the pager when
                            // done.
                            val shiftsEditTask =
                                AllShiftEditTask(activity, shiftToEdit, sh, schedulerId, teamId, object : AllShiftEditTask.OnShiftsEditTaskListener {
                                    override fun onShiftEditTaskStarted() {
                                        showProgressDialog()
                                    }

                                    override fun onShiftEditTaskFinished() {
                                        dismissProgressDialog()
                                        updatePager()
                                    }
                                })
                            shiftsEditTask.execute()
                        }
                    }
                }).showDialog()
        }
    }

    fun setShiftForSelectedDates(sh: Shift) {
        launch {
            val julianDays = ArrayList<Int>()
            // Stored in the shared companion field, so the selection is visible to every month
            // fragment.
            mItems = gridView!!.checkedItemPositions

            for (i in 0 until mItems!!.size()) {
                // A SparseBooleanArray can keep unchecked positions with value false, so only true
                // entries are collected.
                if (!mItems!!.valueAt(i)) continue
                val cellNumber = mItems!!.keyAt(i)
                val selectedDateJulianDay = gridView!!.getItemAtPosition(cellNumber) as Int
                julianDays.add(selectedDateJulianDay)
            }

            showProgressDialog()
            // Writes run on the IO dispatcher; a nonzero return from setShiftForDate counts as one
            // shift set.
            val total = async(Dispatchers.IO) {
                var shiftCount = 0
                for (dayToSetShift in julianDays) {
                    if (setShiftForDate(sh, dayToSetShift) != 0L) {
                        shiftCount++
                    }
                }

                shiftCount
            }

            val total2 = total.await()

            dismissProgressDialog()

            // Only when at least one shift was set are the action mode finished and the pager
            // redrawn; otherwise the selection mode stays open.
            if (total2 != 0) {
                mActionMode?.finish()
                updatePager()
            }
        }
    }

    /**
     * Subclasses write one shift for one Julian day; a return of 0 is counted as a failure.
     */
    protected abstract fun setShiftForDate(shift: Shift, julianDate: Int): Long

    fun showProgressDialog() {
        // The nullable cast lets a detached fragment, whose activity is null, skip the call.
        val mainActivity = activity as CalendarViewerActivity?
        mainActivity?.showProgressDialog()
    }

    fun dismissProgressDialog() {
        val mainActivity = activity as CalendarViewerActivity?
        mainActivity?.dismissProgressDialog()
    }

    fun moveSchedule(dateMoveTo: Int) {
        launch {
            showProgressDialog()
            val task = async(Dispatchers.IO) {
                // The offset is the target day minus beginRangeJulianDay; for example 107 minus
                // 100 moves the schedule 7 days later.
                val offset = dateMoveTo - beginRangeJulianDay
                // The helper is opened and closed within the IO block.
                val dbHelper = MyDbOpenHelper(mActivity)
                val db = dbHelper .writableDatabase
                offsetSchedule(db, schedulerId, teamId, offset)
                dbHelper .close()
            }
            task.await()
            // After the move the mode goes straight back to view mode and the pager redraws.
            mode = 1
            dismissProgressDialog()
            val pager = mActivity.pager
            pager.adapter!!.notifyDataSetChanged() // Redraw view

        }
    }

    /**
     * Subclasses shift the stored schedule of the given scheduler and team by daysOffset days.
     */
    abstract fun offsetSchedule(db: SQLiteDatabase, schedulerId: Long, teamId: Long, daysOffset: Int)

    /**
     * position is the grid cell index, not a Julian day.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Returning false lets the fragment that opened the menu handle the selection.
        if (mMonthForContextMenu != mAdapter.month) {
            return false
        }

        val info =
            item.menuInfo as AdapterView.AdapterContextMenuInfo

        val position = info.position
        when (item.itemId) {
            R.id.show_all_schedules -> mActivity.showAllSchedulesAction(this)
            R.id.show_all_schedules_day_view -> mActivity.showDay(gridView!!.getItemAtPosition(position) as Int)
            R.id.toggle_alarm -> Actions.performScheduleAction(
                mActivity,
                mActivity.scheduleType,
                teamId,
                gridView!!.getItemAtPosition(position) as Int,
                item.title.toString(),
                mActionFinishedListener
            )
            R.id.payment_days -> startDayPaymentsActivity(position)
            R.id.edit_shift -> editShiftForDate(gridView!!.getItemAtPosition(position) as Int)
            R.id.start_gc ->
                StartGoogleCalendarAction(
                    mActivity,
                    sSchedulerType,
                    teamId,
                    gridView!!.getItemAtPosition(position) as Int,
                    null
                ).start()
            else -> Toast.makeText(mActivity, R.string.act_not_implemented, Toast.LENGTH_LONG).show()
        }
        return true
    }

    private fun editShiftForDate(dayToEdit: Int) {
        launch {
            val job = async(Dispatchers.IO) {
                // The range runs from dayToEdit to dayToEdit + 1, so only that day is queried; a
                // first column of -1 means no shift and yields null, and use closes the cursor.
                val uri = UriCreator.shiftsUri(teamId, dayToEdit, dayToEdit + 1, IndicationMode.NONE)
                requireActivity().contentResolver.query(uri, null, null, null, null)?.use { c ->
                    if (c.moveToFirst() && c.getLong(0) != -1L) {
                        DataSource.getShifFromCursor(c)
                    } else {
                        null
                    }
                }
            }

            val shiftToEdit = job.await()
            // Runs back on the main thread, where the editor can be started.
            editShift(shiftToEdit)
        }
    }

    protected fun updatePager() {
        // Sends the next-alarm broadcast first, so a changed alarm is rescheduled before the
        // redraw.
        InitAlarm.sendNextAlarmBroadcast(mActivity)
        if (activity == null) {
            Log.d("TEST LOG", "Activity is null")
        }
        val pager = mActivity.pager
        // Setting the same page and notifying the adapter forces the pager to redraw its pages.
        pager.setCurrentItem(pager.currentItem)
        pager.adapter!!.notifyDataSetChanged() // Redraw view
    }

    // ******************* Loader methods  *************************************** //

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Set the firstDayOfWeek (1 == Sunday, 2 == Monday, etc...)
        val firstDayOfWeek = if (Preferences.prefStartWeekFromSunday) Calendar.SUNDAY else Calendar.MONDAY
        // offset is the number of cells before day 1 in the first row; for example a month
        // starting on Wednesday with Monday as the first day gives 2.
        val cal = MonthDisplayHelper(year, month, firstDayOfWeek)

        val current = Calendar.getInstance()
        isCurrentMonth = current[Calendar.YEAR] == year && current[Calendar.MONTH] == month

        // The grid starts that many days before the 1st; with offset 2 the first cell is two days
        // before it, and the range ends 42 days later.
        val jdFirst = JulianDayConverter.julianDay(year, month, 1) - cal.offset
        // The calendar grid shows 42 cells (6 weeks)
        return createLoader(activity, schedulerId, teamId, jdFirst, jdFirst + 42, null)!!
    }

    /**
     * The base version returns null, so the !! in onCreateLoader throws unless a subclass
     * overrides this.
     */
    open fun createLoader(context: Context?, schedulerId: Long, teamId: Long, fromJulianDay: Int, toJulianDay: Int, args: Bundle?): Loader<Cursor>? {
        return null
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // The adapter redraws its cells from the new cursor.
        mAdapter.swapCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the adapter's cursor when the loader's data is no longer valid.
        mAdapter.swapCursor(null)
    }

    // ******************* Payday menu  *************************************** //

    protected fun isPaymentDay(position: Int): Boolean {

        // The adapter reports whether the cell at this position is a pay day.
        return mAdapter.isPayDay(position)
    }

    protected fun startDayPaymentsActivity(position: Int) {
        val julianDay = getJulianDayAtPosition(position)
        val i = Intent(mActivity, DayPaymentsActivity::class.java)
        i.putExtra("date", julianDay)
        i.putExtra("schedule_id", schedulerId)
        // The payments screen allows editing only in mode 2.
        i.putExtra("allow_edit", mode == 2)
        startActivity(i)
    }

    /**
     * Returns 0 when the grid has no adapter.
     */
    fun getJulianDayAtPosition(position: Int): Int {
        var julianDay = 0
        if (gridView!!.adapter != null) {
            julianDay = gridView!!.getItemAtPosition(position) as Int
        }
        return julianDay
    }

    val selectedJulianDay: Int
        get() = getJulianDayAtPosition(selectedPosition)

    private val selectedPosition: Int
        get() {
            val position = gridView?.checkedItemPosition ?: 0
            // With no checked cell, -1 falls back to position 0, the grid's first cell.
            return if (position != -1) position else 0
        }

    override fun onDestroy() {
        // Cancels every coroutine launched from this fragment before it is destroyed.
        job.cancel()
        super.onDestroy()
    }

    companion object {
        private const val DEBUG = true
        private const val TAG = "CalendarFragment"
        /**
         * Shared by all month fragments; it starts at 0, which onItemClick does not handle.
         */
        var mode: Int =
            0
            private set

        var sSchedulerType = 0
            protected set // Scheduler type

        /**
         * setMode treats -1 as "no scheduler" and keeps view mode.
         */
        var schedulerId: Long = 0 // Scheduler ID

        var teamId: Long = 0 // Team ID
        /**
         * The origin from which moveSchedule measures its offset.
         */
        protected var beginRangeJulianDay = 0
        var mItems: SparseBooleanArray? = null // Selected cells in calendar
        var bgColor: Int = 0
        /**
         * Finished once shifts have been set for the selected cells.
         */
        protected var mActionMode: ActionMode? = null

        var mMonthForContextMenu = 0
            private set

        /**
         * Used when the mode is 4; with none set, a tap returns to view mode.
         */
        var selectRepeatRangeListener: OnItemClickListener? = null

        /**
         * Also stores the scheduler type in the shared field, so the type given to the newest
         * fragment applies to all; type 1 reads from the database, any other from XML.
         */
        public fun newInstance(schedulerType: Int, year: Int, month: Int): Fragment {
            sSchedulerType = schedulerType
            val fragment: CalendarFragment

            if (schedulerType == 1) {
                fragment = FromDbCalendarFragment()
            } else {
                fragment = FromXmlCalendarFragment()
            }

            val args = Bundle()
            args.putInt("year", year)
            args.putInt("month", month)
            fragment.arguments = args
            return fragment
        }

        fun setMode(activity: CalendarViewerActivity, newMode: Int) {
            // Any mode other than view mode is refused while schedulerId is -1.
            mode = if (schedulerId != -1L) newMode else 1
            // The pager is redrawn afterwards so every visible month picks up the new mode.
            updateWindowTitle(activity, newMode)
            val pager = activity.pager
            pager.setCurrentItem(pager.currentItem)
            val adapter = pager.adapter
            adapter?.notifyDataSetChanged()

        }

        /**
         * Mode 1 sets the plain title; any other mode wraps the title in a coloured font tag
         * through Html.fromHtml.
         */
        fun updateWindowTitle(activity: Activity?, newMode: Int) {

            activity ?: return
            var title = activity.title.toString()
            if (title == null) title = ""
            when (newMode) {
                1 -> activity
                    .title = title
                else -> activity
                    .title = Html.fromHtml("<font color = '#FF0000'>$title</font>")
            }
        }
    }


}
