/*
 * Collects a Skype name, first name and surname from a user who has to finish lesson registration,
 * then sends them as a profile update. On opening, it pre-fills the names from the stored user and
 * saves forceLessonRegister = true at once, before any input; back presses are ignored. Two text
 * views open web pages in a browser. Only after the server reports success are the new values
 * copied into userModel, the flag cleared and saved, and DashboardActivity started; any error
 * leaves this screen open.
 */
package com.lanvotec.lanvotec.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IProfile
import com.lanvotec.lanvotec.responseModel.ProfileResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.ProfileSendModel
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences

import kotlinx.android.synthetic.main.fragment_lesson_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LessonRegisterActivity : BaseActivity() {

    /**
     * Read once on first access; this same instance is changed and written back by every save in
     * this screen.
     */
    val userModel: UserModel by lazy { UserPreferences.getInstance().readUser() }

    override fun getContext(): Context {
        return this
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_lesson_register
    }

    override fun onBackPressed() {
        // Empty for prevention
    }

    override fun initViews() {

        edtNameLessonRegister.setText(userModel.name)
        edtSurnameLessonRegister.setText(userModel.surName)

        txtWannaCreateSkypeAccount.setOnClickListener{
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://bit.ly/2yMSpwP")
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        }

        txtIDontKnowMySkypeName.setOnClickListener{
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("http://school.example/skype.html")
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        }

        // Persisted before the user types anything, so the stored flag is true for as long as this
        // screen has not completed successfully.
        userModel.forceLessonRegister = true
        UserPreferences.getInstance().saveUser(userModel)

        btnNext.setOnClickListener{

            // Checks run in order and only the first failure is shown. The Skype name needs at
            // least 3 characters after trimming and no '@': "ab " fails on length, and "name@x"
            // fails on the '@'.
            if (TextUtils.isEmpty(edtSkypeNameLessonRegister.text) || edtSkypeNameLessonRegister.text.toString().trim().length < 3 || edtSkypeNameLessonRegister.text.toString().contains("@")){
                showToastMessage(resources.getString(R.string.wrong_skype))
                return@setOnClickListener
            }
            else if (TextUtils.isEmpty(edtNameLessonRegister.text) || edtNameLessonRegister.text.toString().trim().length < 3){
                showToastMessage(resources.getString(R.string.enter_name))
                return@setOnClickListener
            }
            else if (TextUtils.isEmpty(edtSurnameLessonRegister.text) || edtSurnameLessonRegister.text.toString().trim().length < 3){
                showToastMessage(resources.getString(R.string.enter_surname))
                return@setOnClickListener
            }

            val skypeId = edtSkypeNameLessonRegister.text.toString().trim()
            val name = edtNameLessonRegister.text.toString().trim()
            val surname = edtSurnameLessonRegister.text.toString().trim()

            // At this point userModel still holds the old values, because the typed fields are
            // copied in only after a successful response.
            UserPreferences.getInstance().saveUser(userModel)

            // A null client means no dialog and no request, and the button press has no further
            // effect.
            val client = ApiClient.getClient(getContext())
            val service = if (client != null) {
                showDialog()
                client.create(IProfile::class.java)
            } else null

            // The stored session token identifies which profile the update applies to.
            val token = userModel.token!!
            val profileSendData = ProfileSendModel(
                token = token,
                name = name,
                surName = surname,
                skypeAddress = skypeId
            )

            val sendData = service?.updateProfile(profileSendData)
            sendData?.enqueue(object : Callback<ProfileResponseModel> {
                override fun onFailure(call: Call<ProfileResponseModel>, t: Throwable) {
                    dismissDialog()
                    showToastMessage(resources.getString(R.string.error))
                }
                override fun onResponse(call: Call<ProfileResponseModel>, response: Response<ProfileResponseModel>) {
                    dismissDialog()
                    val responseData = response.body()
                    // A null body, for example from a non-2xx reply, and a false resultStatus get
                    // the same error toast and keep the screen open for another try.
                    if (responseData == null){
                        showToastMessage(resources.getString(R.string.error))
                        return
                    }else if (!responseData.resultStatus!!)  {
                        showToastMessage(resources.getString(R.string.error))
                        return
                    } else {
                        // Updating the in-memory model only here keeps the stored names unchanged
                        // when a call fails.
                        userModel.name = name
                        userModel.surName = surname
                        userModel.skypeId = skypeId

                        showToastMessage(resources.getString(R.string.created_account))
                        // Clearing the flag and saving in one write makes success the only path
                        // that lifts the forced registration.
                        userModel.forceLessonRegister = false
                        UserPreferences.getInstance().saveUser(userModel)
                        finish()
                        // FLAG_ACTIVITY_NEW_TASK starts the dashboard as this screen finishes, so
                        // back from the dashboard does not return here.
                        val intent = Intent(this@LessonRegisterActivity, DashboardActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }

            })


        }

    }

}
