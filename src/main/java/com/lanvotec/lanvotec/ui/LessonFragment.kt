/*
 * Picks one of four dashboard layouts from the stored user record, fills in that layout's views,
 * and runs lesson booking as a chain of network calls. getLayoutResId chooses the layout from
 * userStatus, the lesson counts and the active-lesson list, and initFragment calls it again so it
 * wires only the views of the chosen layout. Booking runs getTimeFromService, which fills
 * teacherIdList, hourList and dateList and opens showGetLessonDialog. The adapter reports the pick
 * back through selectedHour, and sendUpdatedUserInfoToService posts it. Book covers load through
 * setBook and DownLoadImageTask. Changes to the shared user object are written back with
 * UserPreferences.saveUser.
 */
package com.lanvotec.lanvotec.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.adapter.SelectFreeTimeAdapter
import com.lanvotec.lanvotec.application.App
import com.lanvotec.lanvotec.interfaces.IFreeLessonTime
import com.lanvotec.lanvotec.interfaces.IGetLessonTimeToLessonFragment
import com.lanvotec.lanvotec.interfaces.ILessonRegister
import com.lanvotec.lanvotec.interfaces.IProfile
import com.lanvotec.lanvotec.responseModel.LessonFreeTimeResponseModel
import com.lanvotec.lanvotec.responseModel.LessonRegisterResponseModel
import com.lanvotec.lanvotec.responseModel.ProfileResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.LessonFreeTimeSendModel
import com.lanvotec.lanvotec.sendModel.LessonRegisterSendModel
import com.lanvotec.lanvotec.sendModel.ProfileSendModel
import com.lanvotec.lanvotec.util.ConnectionDetector
import com.lanvotec.lanvotec.util.FinalString
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences

import java.net.URL
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

class LessonFragment : BaseFragment(), IGetLessonTimeToLessonFragment {

    /**
     * Stays null until the adapter calls selectedHour. The dialog's use button will not send while
     * it is null, and selectedHour sets the date and teacher id together with it.
     */
    var selectedHourString: String? = null
    private var selectedDateString: String? = null
    private var mTeacherId: Int = 0

    /**
     * Read from UserPreferences on first access only. Every handler below reads and changes this
     * one instance, and saveUser persists those changes.
     */
    val user: UserModel by lazy { UserPreferences.getInstance().readUser() }

    companion object {
        @JvmStatic
        fun newInstance(): LessonFragment = LessonFragment()
    }

    override fun getLayoutResId(): Int {
        // Any userStatus that is not one of the when cases keeps the guest layout.
        var status: Int = R.layout.fragment_dashboard_guest
        when (user.userStatus) {
            "30", "23" -> {
                // Checked first, so a "23" user with no lessons left never reaches the next
                // branch. For example, status "23" with leftLessonCount 0 gives the guest layout,
                // and with leftLessonCount 3 it gives fragment_dashboard.
                if (user.userStatus == "23" && user.leftLessonCount == 0) {
                    status = R.layout.fragment_dashboard_guest
                } else if (user.userStatus == "23" || user.isOlderUser == true) {
                    status = R.layout.fragment_dashboard
                } else if (user.doUserHaveLessonToday == true) {
                    // If the list or its wrapper is null, the safe call yields null, which is not
                    // equal to 0. That case therefore picks have_package_have_lesson, and
                    // initFragment then returns early at the listItemCount elvis.
                    status = if (user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.size == 0) {
                        if (user.remainingLessonCount != 0) {
                            R.layout.fragment_dashboard_have_package_no_lesson
                        } else {
                            R.layout.fragment_dashboard_guest
                        }
                    } else {
                        R.layout.fragment_dashboard_have_package_have_lesson
                    }
                } else {
                    // A "30" user with no lesson today. The layout depends only on whether any
                    // remaining lessons exist.
                    status = if (user.remainingLessonCount != 0) {
                        R.layout.fragment_dashboard_have_package_no_lesson
                    } else {
                        R.layout.fragment_dashboard_guest
                    }
                }
            }
            "70" -> {
                // The same null rule as above applies: a missing list picks
                // have_package_have_lesson, not guest.
                status = if (user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.size == 0) {
                    R.layout.fragment_dashboard_guest
                } else {
                    R.layout.fragment_dashboard_have_package_have_lesson
                }
            }
        }
        return status
    }

    override fun initFragment(view: View) {
        // Recomputes the layout from the same user object. Each branch looks up ids from its own
        // layout, so this must match the layout that was inflated.
        when (getLayoutResId()) {
            R.layout.fragment_dashboard_guest -> {
                // The cast assumes the host activity is DashboardActivity, as it does everywhere
                // navigation happens in this class.
                requireView().findViewById<AppCompatButton>(R.id.btnPremiumPackages).setOnClickListener {
                    (activity as DashboardActivity)
                        .setNavigationPage(R.id.action_market)
                }
                requireView().findViewById<ImageView>(R.id.imgWhatsappDashBoardGuest).setOnClickListener {
                    callWhatsapp()
                }
            }
            R.layout.fragment_dashboard -> {
                requireView().findViewById<AppCompatTextView>(R.id.txtTeacher).text = user.teacherName
                requireView().findViewById<AppCompatTextView>(R.id.txtSkypeOrPhone).text = user.phoneNumber
                requireView().findViewById<AppCompatTextView>(R.id.txtWelcome).text =
                    "${resources.getString(R.string.welcome)} ${user.name} ${user.surName} ☀"
                // Hidden up front. The non-"23" path below shows it again through setBook unless
                // the link is "noBook".
                requireView().findViewById<CardView>(R.id.cardViewBookDashboard).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgWhatsappDashBoard).setOnClickListener {
                    callWhatsapp()
                }
                // Starts as the phone icon. Only the non-"23" path switches it to the skype icon,
                // to match the skypeId text it shows.
                var drawable = R.drawable.ic_phone
                if (user.userStatus == "23") {
                    requireView().findViewById<AppCompatTextView>(R.id.txtLessonWarning).text = resources.getString(
                        R.string.test_lesson_register_teacher_will_call_you_number
                    )
                    requireView().findViewById<AppCompatTextView>(R.id.txtSkypeOrPhone).text = "${user.phoneNumber}"
                    requireView().findViewById<AppCompatTextView>(R.id.txtRemainingLesson).text =
                        resources.getString(R.string.free_lesson)
                    requireView().findViewById<AppCompatTextView>(R.id.txtRemainingLessonCount).text = " "
                } else {
                    val cardview = requireView().findViewById<CardView>(R.id.cardViewBookDashboard)
                    val imageview = requireView().findViewById<AppCompatImageView>(R.id.imgBookDashboard)
                    // The string template turns a null oldbookLink into text, so setBook always
                    // receives a non-null url.
                    setBook(cardview, imageview, "${user.oldbookLink}")
                    requireView().findViewById<AppCompatTextView>(R.id.txtRemainingLesson).text =
                        resources.getString(R.string.dashboard_remaining_course_title)
                    requireView().findViewById<AppCompatTextView>(R.id.txtRemainingLessonCount).text =
                        "${user.leftLessonCount}"
                    requireView().findViewById<AppCompatTextView>(R.id.txtSkypeOrPhone).text = user.skypeId
                    drawable = R.drawable.ic_skype
                    sendFirebaseEvent(FinalString.menu_ders_dashboard, true, FinalString.menu_ders_dashboard)
                }

                requireView().findViewById<AppCompatImageView>(R.id.imgSkypeOrPhone).setImageDrawable(
                    VectorDrawableCompat
                        .create(resources, drawable, null)
                )

                // convertTime reads lessonDate as yyyyMMdd digits and returns null when they
                // cannot be parsed.
                requireView().findViewById<AppCompatTextView>(R.id.txtDate).text = convertTime(user.lessonDate)
                requireView().findViewById<AppCompatTextView>(R.id.txtHour).text = user.lessonRealTime
                requireView().findViewById<AppCompatImageButton>(R.id.imgbEdit).setOnClickListener {
                    (activity as DashboardActivity)
                        .setNavigationPage(R.id.action_profile)
                }
            }
            R.layout.fragment_dashboard_have_package_have_lesson -> {
                requireView().findViewById<AppCompatTextView>(R.id.dashBoardHHtxtWelcome).text =
                    "${resources.getString(R.string.welcome)} ${user.name} ${user.surName} ☀"
                requireView().findViewById<ImageView>(R.id.dashBoardHHimgSkype).setOnClickListener {
                    (activity as DashboardActivity)
                        .setNavigationPage(R.id.action_profile)
                }
                requireView().findViewById<ImageView>(R.id.dashBoardHHimgWhatsappDashBoard).setOnClickListener {
                    callWhatsapp()
                }
                // A null list returns from initFragment here. The arrows and the use-right button
                // are then left without click handlers.
                val listItemCount =
                    user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.size ?: return
                // Shared by both arrow lambdas as the current page index. The arrow checks keep it
                // between 0 and listItemCount - 1.
                var pageCount = 0

                val cardview = requireView().findViewById<CardView>(R.id.dashBoardHHcardViewBookDashboard)
                val imageview = requireView().findViewById<AppCompatImageView>(R.id.dashBoardHHimgBookDashboard)
                // The arrows store the page's book, so the open starts again from page 0's.
                user.bookLink =
                    user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.get(pageCount)?.lessonBook
                        ?: "noBook"
                setBook(cardview, imageview, "${user.bookLink}")

                // Fills the date, hour, remaining count and teacher name for the first page.
                getLessonInfoForNewPackage(pageCount)

                requireView().findViewById<ImageView>(R.id.dashBoardHHimgArrowR).setOnClickListener {
                    // Stops at the last index. With 3 lessons the pages are 0, 1 and 2, and a tap
                    // on page 2 does nothing.
                    if (pageCount != listItemCount - 1) {
                        pageCount++
                        getLessonInfoForNewPackage(pageCount)
                        user.bookLink =
                            user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.get(pageCount)?.lessonBook
                                ?: "noBook"
                        // Saves so the stored record's bookLink follows the page now on screen.
                        UserPreferences.getInstance().saveUser(user)
                        val cardview2 = requireView().findViewById<CardView>(R.id.dashBoardHHcardViewBookDashboard)
                        val imageview2 = requireView().findViewById<AppCompatImageView>(R.id.dashBoardHHimgBookDashboard)
                        setBook(cardview2, imageview2, "${user.bookLink}")
                    }
                }
                requireView().findViewById<ImageView>(R.id.dashBoardHHimgArrowL).setOnClickListener {
                    // Stops at page 0, the mirror of the right arrow's bound.
                    if (pageCount != 0) {
                        pageCount--
                        getLessonInfoForNewPackage(pageCount)
                        user.bookLink =
                            user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.get(pageCount)?.lessonBook
                                ?: "noBook"
                        UserPreferences.getInstance().saveUser(user)
                        val cardview2 = requireView().findViewById<CardView>(R.id.dashBoardHHcardViewBookDashboard)
                        val imageview2 = requireView().findViewById<AppCompatImageView>(R.id.dashBoardHHimgBookDashboard)
                        setBook(cardview2, imageview2, "${user.bookLink}")
                    }
                }
                // With no remaining lessons the button is relabelled, and its click handler below
                // sends the user to the market instead of fetching times.
                if (user.remainingLessonCount == 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.dashBoardHHbtnUseRight).text =
                        resources.getString(R.string.dashboard_new_no_package_and_right_button)
                }
                requireView().findViewById<AppCompatTextView>(R.id.dashBoardHHbtnUseRight).setOnClickListener {
                    // A detached fragment has a null context. The tap is then ignored instead of
                    // starting a request that needs one.
                    if (context != null) {
                        if (user.remainingLessonCount != 0) {
                            getTimeFromService()
                        } else {
                            (activity as DashboardActivity)
                                .setNavigationPage(R.id.action_market)
                        }
                    }
                }
            }
            R.layout.fragment_dashboard_have_package_no_lesson -> {
                requireView().findViewById<AppCompatTextView>(R.id.dashBoardHNtxtWelcome).text =
                    "${resources.getString(R.string.welcome)} ${user.name} ${user.surName} ☀"
                requireView().findViewById<ImageView>(R.id.dashBoardHNimgSkype).setOnClickListener {
                    (activity as DashboardActivity)
                        .setNavigationPage(R.id.action_profile)
                }
                requireView().findViewById<ImageView>(R.id.dashBoardHNimgWhatsappDashBoard).setOnClickListener {
                    callWhatsapp()
                }
                // Reads remainingLessons from the lesson list, not the user.remainingLessonCount
                // that the have-lesson layout shows.
                requireView().findViewById<AppCompatTextView>(R.id.dashBoardHNtxtRemainingCourseCount).text =
                    "${user.renEglishCallLessonList?.remainingLessons}"
                requireView().findViewById<CardView>(R.id.dashBoardHNcardViewBookDashboard).visibility = View.GONE
                // No count check is needed here, because getLayoutResId picks this layout only
                // when remainingLessonCount is nonzero.
                requireView().findViewById<AppCompatTextView>(R.id.dashBoardHNbtnUseRight).setOnClickListener {
                    getTimeFromService()
                }
            }
        }
    }

    /**
     * Books the slot chosen in the dialog passed in. It needs user.token, selectedHourString and
     * selectedDateString to be set, or the !! operators throw. The only caller is the dialog's use
     * button, after its null check on the hour.
     */
    fun sendUpdatedUserInfoToService(dialog: Dialog) {
        val userSendModel = LessonRegisterSendModel(
            user.token!!, mTeacherId, selectedHourString!!, selectedDateString!!, user.speakingId ?: 0
        )
        // If getClient returns null, no progress dialog is shown and the call stays null, so
        // enqueue is skipped and nothing is sent.
        val apiClient: Retrofit? = ApiClient.getClient(context!!)
        val lessonRegister: ILessonRegister? =
            if (apiClient != null) {
                // The progress dialog opens only when a request will go out. Both onResponse and
                // onFailure close it.
                showDialog()
                apiClient.create(ILessonRegister::class.java)
            } else {
                null
            }

        val call: Call<LessonRegisterResponseModel>? = lessonRegister?.sendLessonRegisterData(userSendModel)

        call?.enqueue(object : Callback<LessonRegisterResponseModel> {

            override fun onResponse(
                call: Call<LessonRegisterResponseModel>,
                response: retrofit2.Response<LessonRegisterResponseModel>
            ) {
                dismissDialog()
                // Retrofit gives a null body for unsuccessful responses. The error toast appears,
                // and the booking dialog stays open so the user can retry.
                if (response.body() == null) {
                    showToastMessage(resources.getString(R.string.error))
                    return
                }
                // The !! throws if the body has no resultStatus.
                if (response.body()?.resultStatus!!) {
                    showToastMessage(resources.getString(R.string.process_complated))
                    // On success a new DashboardActivity is started and this one finished. The
                    // dashboard is then rebuilt and picks its layout again from the stored user.
                    val intent = Intent(context, DashboardActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    activity?.finish()
                    dialog.dismiss()
                    user.lessonType = "Lesson"
                    UserPreferences.getInstance().saveUser(user)
                } else {
                    // A false resultStatus closes the booking dialog as well as showing the error.
                    // A null body leaves the dialog open.
                    dialog.dismiss()
                    showToastMessage(resources.getString(R.string.error))
                }
            }

            override fun onFailure(call: Call<LessonRegisterResponseModel>, t: Throwable) {
                dismissDialog()
                showToastMessage(resources.getString(R.string.error))
            }
        })
    }

    fun getTimeFromService() {
        // The token is read with !!, which runs before the context check, so a null token throws
        // even when the fragment is detached.
        val userSendModel = LessonFreeTimeSendModel(user.token!!, 20)
        // Without a context no request is made and no dialog is shown.
        if (context == null) {
            return
        }
        val apiClient: Retrofit? = ApiClient.getClient(context!!)

        val freeLessonTime: IFreeLessonTime? =
            if (apiClient != null) {
                showDialog()
                apiClient.create(IFreeLessonTime::class.java)
            } else {
                null
            }

        val call: Call<LessonFreeTimeResponseModel>? = freeLessonTime?.getFreeLessonTimes(userSendModel)

        call?.enqueue(object : Callback<LessonFreeTimeResponseModel> {
            override fun onFailure(call: Call<LessonFreeTimeResponseModel>, t: Throwable) {
                t.printStackTrace()
                println(t.message)
                dismissDialog()
                showToastMessage(resources.getString(R.string.error))
            }

            override fun onResponse(
                call: Call<LessonFreeTimeResponseModel>,
                responseFree: retrofit2.Response<LessonFreeTimeResponseModel>
            ) {
                dismissDialog()
                if (responseFree.body() == null) {
                    showToastMessage(resources.getString(R.string.error))
                    return
                }
                // A null or empty list shows the no-free-time toast and skips the dialog. The
                // three lists keep whatever they held before.
                if (responseFree.body()?.timesList == null || responseFree.body()?.timesList?.size == 0) {
                    showToastMessage(resources.getString(R.string.there_is_no_free_lesson_time))
                    return
                } else {

                    // The three lists are cleared and refilled together, so index i in each
                    // describes the same slot. Two slots give two entries in every list.
                    responseFree.body()?.timesList?.let { timesList ->
                        teacherIdList.clear()
                        hourList.clear()
                        dateList.clear()
                        for (i in 0 until timesList.size) {
                            teacherIdList.add(timesList[i].teacherId)

                            val hour = timesList[i].lessonTime
                            hourList.add(hour)

                            val date = timesList[i].lessonDate
                            dateList.add(date)
                        }
                        // Reached only when at least one slot exists, which showGetLessonDialog
                        // needs for its dateList[0] read.
                        showGetLessonDialog()
                    }
                }
            }
        })
    }

    /**
     * Parallel lists filled only by getTimeFromService. The adapter receives these same list
     * objects.
     */
    val teacherIdList: ArrayList<Int> = ArrayList()
    val hourList: ArrayList<String> = ArrayList()
    val dateList: ArrayList<String> = ArrayList()


    /**
     * Opens a full-screen slot picker over the lists filled by getTimeFromService. The lists must
     * be non-empty, and the fragment must have a context because of the !!.
     */
    fun showGetLessonDialog() {
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.recycler_select_free_time)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        dialog.setCancelable(true)


        val recyclerViewSFT = dialog.findViewById<RecyclerView>(R.id.recyclerViewSFT)
        val dateSFT = dialog.findViewById<TextView>(R.id.dateSFT)
        val useBtn = dialog.findViewById<AppCompatButton>(R.id.useBtn)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)

        // The header shows the first slot's date.
        dateSFT.text = dateList[0]

        // Lays the slots out four per row.
        val gridLayoutManager = GridLayoutManager(dialog.context, 4, LinearLayoutManager.VERTICAL, false)

        // Passing this makes the fragment the adapter's listener. A tap on a slot comes back
        // through selectedHour.
        val adapter = SelectFreeTimeAdapter(hourList, dateList, teacherIdList, gridLayoutManager, this)
        recyclerViewSFT.layoutManager = gridLayoutManager
        recyclerViewSFT.adapter = adapter


        useBtn.setOnClickListener {
            // Sending is blocked until an hour is picked. The date and teacher id arrive in the
            // same callback, so they are set too.
            if (selectedHourString == null) {
                showToastMessage(dialog.context.resources.getString(R.string.select_hour))
                return@setOnClickListener
            } else {
                sendUpdatedUserInfoToService(dialog)
            }
        }

        imgClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

    }

    /**
     * Fills the have-lesson layout's views for one page of the active-lesson list. lessonDate is
     * split on "T": the part before it goes to the date view and the part after it goes to the
     * hour view.
     */
    fun getLessonInfoForNewPackage(pageCount: Int) {
        user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.get(pageCount)?.lessonDate?.let {
            requireView().findViewById<AppCompatTextView>(R.id.dashBoardHHtxtDate).text = (it.split("T")[0])
            requireView().findViewById<AppCompatTextView>(R.id.dashBoardHHtxtHour).text = (it.split("T")[1])
        }
        // The remaining count comes from the user, not the page, so it stays the same on every
        // page.
        requireView().findViewById<AppCompatTextView>(R.id.dashBoardHHtxtRemainingCourseCount).text =
            "${user.remainingLessonCount}"
        requireView().findViewById<AppCompatTextView>(R.id.dashBoardHHtxtTeacherName).text =
            "${user.renEglishCallLessonList?.lanvoTecMissedCallActiveLessonList?.get(pageCount)?.teacherName}"
    }

    /**
     * Formats an eight-digit year-month-day number as the day of month, full month name and short
     * weekday in the device locale. A null Int becomes the text "null", fails to parse, and the
     * method returns null.
     */
    private fun convertTime(lessonDate: Int?): String? {
        val dateInString = "$lessonDate"
        val inputDateFormat: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return try {
            val fromDate: Date? = inputDateFormat.parse(dateInString)
            val outputDateFormat: DateFormat = SimpleDateFormat("d MMMM EEE", Locale.getDefault())
            outputDateFormat.format(fromDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parses with libphonenumber after upper-casing and trimming the region. It returns whether
     * the result is a valid number, and false when parsing fails.
     */
    private fun checkPhoneNumber(number: String, region: String): Boolean {

        val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
        try {
            val numberProto: Phonenumber.PhoneNumber =
                phoneUtil.parse(number, region.toUpperCase().trim { it <= ' ' })
            return phoneUtil.isValidNumber(numberProto)
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Validates the number with the "0090" prefix and region "tr", then sends a profile update.
     * Only token, phoneCode and phoneNumber are filled; every other field is an empty string.
     */
    private fun changePhoneNumber(phoneNum: String) {
        if (!checkPhoneNumber("0090" + phoneNum, "tr")) {
            showToastMessage(resources.getString(R.string.wrong_phone))
            return
        }

        val userSendModel = ProfileSendModel()
        userSendModel.token = user.token
        userSendModel.name = ""
        userSendModel.surName = ""
        userSendModel.eMailAddress = ""
        userSendModel.skypeAddress = ""
        userSendModel.newPassword = ""
        userSendModel.oldPassword = ""
        userSendModel.phoneCode = "0090"
        userSendModel.phoneNumber = phoneNum

        // The same null-client rule applies: no progress dialog, no request.
        val apiClient: Retrofit? = ApiClient.getClient(baseActivity)

        val changePhoneNumber: IProfile? =
            if (apiClient != null) {
                showDialog()
                apiClient.create(IProfile::class.java)
            } else {
                null
            }
        val call: Call<ProfileResponseModel>? = changePhoneNumber?.updateProfile(userSendModel)

        call?.enqueue(object : Callback<ProfileResponseModel> {

            override fun onResponse(call: Call<ProfileResponseModel>, response: retrofit2.Response<ProfileResponseModel>) {
                dismissDialog()
                // A null body or a false resultStatus returns without any toast.
                if (response.body() == null) return

                if (!response.body()!!.resultStatus) return

                // The local user and the on-screen text change only when the server reports that
                // the phone was updated.
                if (response.body()!!.isMobilePhoneUpdated) {
                    showToastMessage(resources.getString(R.string.changed_phone_number))
                    user.phoneNumber = phoneNum
                    UserPreferences.getInstance().saveUser(user)
                    requireView().findViewById<AppCompatTextView>(R.id.txtSkypeOrPhone).text = phoneNum
                }
            }

            override fun onFailure(call: Call<ProfileResponseModel>, t: Throwable) {
                showToastMessage(resources.getString(R.string.error))
                dismissDialog()
            }
        })
    }


    private fun changeSkypeAddress(skypeName: String) {
        // Names shorter than 5 characters are rejected before any request. "abcd" fails and
        // "abcde" passes.
        if (skypeName.length < 5) {
            showToastMessage(resources.getString(R.string.atleast_5_char))
            return
        }

        // Only token and skypeAddress carry values; every other profile field is sent empty.
        val userSendModel = ProfileSendModel()
        userSendModel.token = user.token
        userSendModel.name = ""
        userSendModel.surName = ""
        userSendModel.eMailAddress = ""
        userSendModel.skypeAddress = skypeName
        userSendModel.newPassword = ""
        userSendModel.oldPassword = ""
        userSendModel.phoneCode = ""
        userSendModel.phoneNumber = ""

        val apiClient: Retrofit? = ApiClient.getClient(baseActivity)

        val changeSkypeAddressService: IProfile? =
            if (apiClient != null) {
                showDialog()
                apiClient.create(IProfile::class.java)
            } else {
                null
            }
        val call: Call<ProfileResponseModel>? = changeSkypeAddressService?.updateProfile(userSendModel)

        call?.enqueue(
            object : Callback<ProfileResponseModel> {

                override fun onResponse(
                    call: Call<ProfileResponseModel>,
                    response: retrofit2.Response<ProfileResponseModel>
                ) {
                    dismissDialog()
                    if (response.body() == null) return

                    if (!response.body()!!.resultStatus) return
                    // As in changePhoneNumber, the local record changes only on the server's
                    // isSkypeUpdated flag.
                    if (response.body()!!.isSkypeUpdated) {
                        showToastMessage(resources.getString(R.string.changed_skype_name))
                        user.skypeId = skypeName
                        UserPreferences.getInstance().saveUser(user)

                        // Guards the text update on the view being found.
                        if (requireView().findViewById<AppCompatTextView>(R.id.txtSkypeOrPhone) != null) {
                            requireView().findViewById<AppCompatTextView>(R.id.txtSkypeOrPhone).text = skypeName
                        }
                    }
                }

                override fun onFailure(call: Call<ProfileResponseModel>, t: Throwable) {
                    showToastMessage(resources.getString(R.string.error))
                    dismissDialog()
                }
            }
        )
    }


    /**
     * Shows the card and starts a download for every url other than "noBook". Tapping the cover
     * does nothing when there is no connection. It opens the viewer when an image is already
     * loaded. If no image has loaded yet, it calls setBook again to retry the download and shows a
     * reloading toast.
     */
    private fun setBook(cardview: CardView, imageview: ImageView, url: String) {
        // A page without a book ("noBook") hides the card.
        if (url == "noBook") {
            cardview.visibility = View.GONE
            return
        }
        cardview.visibility = View.VISIBLE
        // Each call starts a new task, and the retry path in the click handler also starts one.
        DownLoadImageTask(imageview).execute(url)
        imageview.setOnClickListener {
            context?.let {
                if (ConnectionDetector(it).isConnected) {
                    if (imageview.drawable != null) DialogWebViewerBook(url)
                    else {
                        setBook(cardview, imageview, url)
                        showToastMessage(resources.getString(R.string.reloading_book))
                    }
                } else return@setOnClickListener
            } ?: return@setOnClickListener
        }
    }

    /**
     * Declared without inner, so it holds no reference to the fragment, only to the ImageView.
     * Resources for the toast come through App.
     */
    private class DownLoadImageTask(internal val imageView: ImageView) :
        AsyncTask<String, Void, Bitmap>() {
        override fun doInBackground(vararg urls: String): Bitmap? {
            val urlOfImage = urls[0]
            return try {
                // use closes the stream. Any exception, including a malformed url, returns null
                // instead of a bitmap.
                URL(urlOfImage).openStream().use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }

        /**
         * Runs on the main thread, so it can set the image or show a toast directly.
         */
        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                imageView.setImageBitmap(result)
            } else
                Toast.makeText(imageView.context, App.getInstance().resources.getString(R.string.error), Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Shows the book url in a full-screen WebView dialog. It cannot be cancelled, so only the exit
     * image closes it.
     */
    private fun DialogWebViewerBook(url: String) {

        if (context == null) return
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.book_webview_item)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        dialog.findViewById<WebView>(R.id.webviewBookItem).webViewClient = object : WebViewClient() {

            // Returning true after loadUrl keeps followed links inside this WebView instead of
            // handing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, requestUrl: String?): Boolean {
                view?.loadUrl(requestUrl)
                return true
            }
        }

        dialog.findViewById<WebView>(R.id.webviewBookItem).settings.builtInZoomControls = true
        dialog.findViewById<WebView>(R.id.webviewBookItem).settings.displayZoomControls = true
        // Starts at the smallest scale. Together with overview mode and the wide viewport, the
        // page opens fitted to the screen width.
        dialog.findViewById<WebView>(R.id.webviewBookItem).setInitialScale(1)
        dialog.findViewById<WebView>(R.id.webviewBookItem).settings.loadWithOverviewMode = true
        dialog.findViewById<WebView>(R.id.webviewBookItem).settings.useWideViewPort = true
        dialog.findViewById<WebView>(R.id.webviewBookItem).loadUrl(url)
        dialog.setCancelable(false)
        dialog.findViewById<ImageView>(R.id.imgWebViewBookExit).isClickable = true
        dialog.findViewById<ImageView>(R.id.imgWebViewBookExit).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Called by SelectFreeTimeAdapter. It stores the three values that
     * sendUpdatedUserInfoToService reads.
     */
    override fun selectedHour(selectedHour: String, selectedDate: String, teacherId: Int) {
        selectedHourString = selectedHour
        selectedDateString = selectedDate
        mTeacherId = teacherId
    }

    /**
     * Reuses one input dialog for both edits. Status "23" edits a phone number, limited to 10
     * characters of phone input; any other status edits a skype name as plain text.
     */
    private fun showPhoneOrSkypeDialog(userStatus: String) {
        val changePhoneOrSkypeDialog = Dialog(baseActivity)

        changePhoneOrSkypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        changePhoneOrSkypeDialog.setContentView(R.layout.change_phone_number_item)
        changePhoneOrSkypeDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        changePhoneOrSkypeDialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        if (userStatus == "23") {
            changePhoneOrSkypeDialog.findViewById<TextInputLayout>(R.id.tilSkypeOrPhone).hint =
                resources.getString(R.string.phone_hint)
            val edtPO = changePhoneOrSkypeDialog.findViewById<EditText>(R.id.edtPhoneOrSkype)
            edtPO.inputType = InputType.TYPE_CLASS_PHONE
            edtPO.filters = arrayOf(InputFilter.LengthFilter(10))
        } else {
            changePhoneOrSkypeDialog.findViewById<TextInputLayout>(R.id.tilSkypeOrPhone).hint =
                resources.getString(R.string.skype_name)
            changePhoneOrSkypeDialog.findViewById<EditText>(R.id.edtPhoneOrSkype).inputType =
                InputType.TYPE_CLASS_TEXT
        }
        changePhoneOrSkypeDialog.setCancelable(false)
        changePhoneOrSkypeDialog.show()

        // Save dismisses the dialog right after starting the change. A validation toast from the
        // change methods still appears, but the entered text is gone.
        changePhoneOrSkypeDialog.findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            if (userStatus == "23") {
                changePhoneNumber(changePhoneOrSkypeDialog.findViewById<EditText>(R.id.edtPhoneOrSkype).text.trim().toString())
            } else {
                changeSkypeAddress(changePhoneOrSkypeDialog.findViewById<EditText>(R.id.edtPhoneOrSkype).text.trim().toString())
            }
            changePhoneOrSkypeDialog.dismiss()
        }
        changePhoneOrSkypeDialog.findViewById<ImageView>(R.id.imgExitButton).setOnClickListener {
            changePhoneOrSkypeDialog.dismiss()
        }
    }
}
