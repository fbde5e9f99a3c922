/*
 * Runs the dashboard screen's startup and bottom-tab navigation. First it sends user tags to
 * OneSignal, then it stores the device country and posts it to the profile endpoint, and finally
 * it requests the dashboard. A successful dashboard response copies its fields into the stored
 * user before the tabs are wired. Every method reads the user record fresh from UserPreferences
 * and saves it back after changing it. Each network path stops early when the stored token is
 * null. Navigation is set up only after a dashboard response that has a body, so with no token or
 * a failed request no fragment is shown.
 */
package com.lanvotec.lanvotec.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.onesignal.OneSignal
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IDashBoard
import com.lanvotec.lanvotec.interfaces.IProfile
import com.lanvotec.lanvotec.responseModel.DashBoardResponseModel
import com.lanvotec.lanvotec.responseModel.ProfileResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.DashBoardSendModel
import com.lanvotec.lanvotec.sendModel.ProfileSendModel
import com.lanvotec.lanvotec.util.UserPreferences
import com.lanvotec.lanvotec.voiceSystem.manager.VoiceRegistrationManager
import kotlinx.android.synthetic.main.activity_dashboard.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DashboardActivity : BaseActivity(), Callback<DashBoardResponseModel> {

    /**
     * Lazy delegates create each fragment once, on the first tab selection that needs it, and
     * later switches reuse that same instance.
     */
    private val registerTestFragment by lazy {
        LessonRegisterTestFragment.newInstance()
    }
    private val lessonFragment by lazy {
        LessonFragment.newInstance()
    }
    private val testFragment by lazy {
        TestFragment.newInstance()
    }
    private val marketFragment by lazy {
        MarketFragment.newInstance()
    }
    private val profileFragment by lazy {
        ProfileFragment.newInstance()
    }

    /**
     * Gets the Context.
     *
     * @return the Context
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * The order matters: the country must be resolved before the profile update that sends it.
     * When the token is null, neither request runs and setUpNavigation is never reached.
     */
    override fun initViews() {
        //önce localdeki user bilgisi çekilir.
        val user = UserPreferences.getInstance().readUser()
        sendTagsToOneSignal()
        if (user.token == null)
            return
        val userCountry = setUserCountry()

        updateProfileInfos(userCountry)

        val retrofit = ApiClient.getClient(getContext())
        val iDashboard = retrofit?.create(IDashBoard::class.java)
        // The call stays null when the token, the Retrofit client or the service is null, and then
        // nothing is enqueued and no callback ever fires.
        val call = user.token?.let { DashBoardSendModel(it, 0) }?.let {
            iDashboard?.openingDashBoard(
                it
            )
        }
        call?.enqueue(this)
    }

    override fun onFailure(call: Call<DashBoardResponseModel>, t: Throwable) {
        showRefreshSnackBar(
            null,
            constraintMain
        ) {
            // Retrying relaunches this activity with its own intent, so initViews and both
            // requests run again from the start.
            finish()
            startActivity(intent)
        }
    }

    override fun onResponse(
        call: Call<DashBoardResponseModel>,
        response: Response<DashBoardResponseModel>
    ) {

        // Without a body (an error status) the stored user is left as it was and the refresh
        // snackbar of a failed request is offered.
        if (response.body() == null)
            return onFailure(call, HttpException(response))
        val user = UserPreferences.getInstance().readUser()
        if (user.token == null)
            return

        // This check always holds here, since a null body has already returned above.
        if (response.body() != null) {
            user.lessonType = response.body()?.lessonType
            user.emailAddress = response.body()?.emailAddress
            user.name = response.body()?.name
            user.surName = response.body()?.surname
            user.leftLessonCount = response.body()?.leftLessonCount
            user.lessonRealDate = response.body()?.lessonRealDate
            user.lessonDate = response.body()?.lessonDate
            user.phoneNumber = response.body()?.phoneNumber
            user.skypeId = response.body()?.skypeAddress
            user.userStatus = response.body()?.userStatus
            user.lessonDayType = response.body()?.lessonDayType
            user.oldbookLink = response.body()?.bookLink
            // If the call-lesson list or its first lesson's book is null, this falls to "noBook".
            // If the active list exists but is empty, get(0) throws, and the catch falls back to
            // the response's plain bookLink instead.
            user.bookLink= try{
                response.body()?.lanvotecCallLessonList?.lanvoTecMissedCallActiveLessonList?.get(0)?.lessonBook?:"noBook"
            }catch (ex:Exception){
                response.body()?.bookLink
            }

            user.bookName = response.body()?.bookName
            user.lessonRealTime = response.body()?.lessonRealTime
            user.teacherName = response.body()?.teacherName
            user.isOlderUser = response.body()?.lanvotecCallLessonList?.isOlderUser
            user.remainingLessonCount = response.body()?.lanvotecCallLessonList?.remainingLessons

            // A missing call-lesson list or active list counts as no lesson.
            user.doUserHaveLessonToday = (response.body()?.lanvotecCallLessonList?.lanvoTecMissedCallActiveLessonList?.size ?: 0) != 0
            user.renEglishCallLessonList = response.body()?.lanvotecCallLessonList
            user.speakingId = response.body()?.lanvotecCallLessonList?.speakingId
            UserPreferences.getInstance().saveUser(user)
            // Navigation is wired only after the save, because setUpNavigation reads the stored
            // userStatus to pick the lesson tab's fragment.
            setUpNavigation()

        }
    }

    private fun setUserCountry(): String {
        var countryCode: String = ""
        try {
            // API 24 and later read the first configured locale, and older versions use the
            // deprecated single locale. Both results are uppercased.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.resources.configuration.locales[0].country.toUpperCase().apply {
                    countryCode = this
                }

            } else {
                this.resources.configuration.locale.country.toUpperCase().apply {
                    countryCode = this
                }
            }

        } catch (ex1: java.lang.Exception) {
            // The first fallback takes the JVM default locale's country without uppercasing it. If
            // that also throws, the code ends with "TR".
            ex1.fillInStackTrace()
            try {
                java.util.Locale.getDefault().country.apply {
                    countryCode = this
                }
            } catch (ex2: java.lang.Exception) {
                ex1.fillInStackTrace()
                countryCode = "TR"
            }
        }

        // The country is stored only for a logged-in user, but it is returned either way.
        val user = UserPreferences.getInstance().readUser()
        if (user.token != null) {
            user.userCountry = countryCode
            UserPreferences.getInstance().saveUser(user)
        }
        VoiceRegistrationManager(this)
        return countryCode
    }

    private fun setUpNavigation() {
        val user = UserPreferences.getInstance().readUser()
        if (user.token == null)
            return
        // The user is captured once, here, so the status mapping reflects the record saved just
        // before this call. A later change to the stored status has no effect until this method
        // runs again.
        navigationView.setOnNavigationItemSelectedListener { menuItem ->
            val fragment = when (menuItem.itemId) {
                R.id.action_market -> {
                    marketFragment
                }
                R.id.action_lesson -> {
                    // Status "20" opens the register-test fragment, and "23", "30" or "70" opens
                    // the lesson fragment. Any other value, null included, deletes the stored user
                    // and opens LoginActivity. It also returns null, so the tab is not selected.
                    when (user.userStatus) {
                        "20" -> {
                            registerTestFragment
                        }
                        "23", "30", "70" -> {
                            lessonFragment
                        }
                        else -> {
                            UserPreferences.getInstance().removeUser()
                            finish()
                            val intent = Intent(this, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            null
                        }
                    }
                }
                R.id.action_profile -> {
                    profileFragment
                }
                R.id.action_test -> {
                    testFragment
                }
                else -> null
            }
            if (fragment != null) {
                // After onSaveInstanceState, a commit would throw IllegalStateException, so the
                // transaction is skipped. The listener still returns true, so the tab is
                // highlighted while the old fragment stays.
                if (!supportFragmentManager.isStateSaved) {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.container_navigation_fragments,
                            fragment,
                            fragment::class.java.name
                        )
                        .addToBackStack(null)
                        .commit()
                }
                return@setOnNavigationItemSelectedListener true
            }
            return@setOnNavigationItemSelectedListener false
        }
        // Selecting the lesson tab programmatically runs the listener above, which loads the first
        // fragment for the user's status.
        setNavigationPage(R.id.action_lesson)
    }

    private fun updateProfileInfos(country: String) {
        val user = UserPreferences.getInstance().readUser()
        if (user.token == null)
            return
        val retrofit = ApiClient.getClient(this)
        val iProfile = retrofit?.create(IProfile::class.java)
        // The country code is sent in the country field, and both callbacks ignore the result.
        val sendModel = ProfileSendModel(user.token, country = country)
        val call = iProfile?.updateProfile(sendModel)
        call?.enqueue(object : Callback<ProfileResponseModel> {
            override fun onFailure(call: Call<ProfileResponseModel>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<ProfileResponseModel>,
                response: Response<ProfileResponseModel>
            ) {
            }
        })
    }

    /**
     * This sets the selected tab from code, and the item listener installed in setUpNavigation
     * handles the change.
     */
    fun setNavigationPage(actionId: Int) {
        navigationView.selectedItemId = actionId
    }

    fun sendTagsToOneSignal() {
        val user = UserPreferences.getInstance().readUser()
        if (user.token == null)
            return
        val tags = JSONObject()
        // String templates turn a null name or surname into the text "null" inside fullname.
        tags.put("fullname", "${user.name} ${user.surName}")
        tags.put("email", user.emailAddress)
        tags.put("phone", user.phoneNumber)
        tags.put("skype", user.skypeId)
        tags.put("platform", "Anrdoid")
        OneSignal.sendTags(tags)
    }

    override fun onBackPressed() {
        // On any tab other than lesson, Back returns to the lesson tab; on the lesson tab it
        // finishes the activity. Fragments added to the back stack are not popped by this.
        navigationView.selectedItemId.takeIf { it != R.id.action_lesson } ?: return finish()
        setNavigationPage(R.id.action_lesson)
    }

    // Instance state is intentionally not saved; super is not called.
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * The persistent-state variant is also left empty without calling super, so nothing is written
     * to either bundle.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
    }

    /**
     * The constraintMain and navigationView synthetic properties used above come from this layout.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_dashboard
    }
}
