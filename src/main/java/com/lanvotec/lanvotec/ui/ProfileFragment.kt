/*
 * Shows and edits the signed-in user's profile. It fills the form from the user stored in
 * UserPreferences, loads a country-code list for the spinner, checks the edits on save, and sends
 * only the changed fields to the server. The cached user is read once and shared by every step:
 * getCountries rewrites its countryList and saves it, and onResponse copies the accepted fields
 * back into it and saves again. countryCode is set by the spinner listener, or fixed to "0090" for
 * "tr" users, and is read when the request is built.
 */
package com.lanvotec.lanvotec.ui

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IGetCountries
import com.lanvotec.lanvotec.interfaces.IProfile
import com.lanvotec.lanvotec.responseModel.CountriesResponseModel
import com.lanvotec.lanvotec.responseModel.ProfileResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.ProfileSendModel
import com.lanvotec.lanvotec.util.FinalString
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment_profile.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment itself is the Retrofit callback for updateProfile; the countries request uses its
 * own anonymous callback.
 */
class ProfileFragment : BaseFragment(), Callback<ProfileResponseModel> {

    /**
     * Read on first access. The same instance is then changed and saved by both network callbacks.
     */
    private val user: UserModel by lazy { UserPreferences.getInstance().readUser() }
    private var countryCode: String? = null


    /**
     * getCountries only enqueues a request, so the spinner below is first built from the cached
     * countryList and replaced when the response arrives.
     */
    override fun initFragment(view: View) {
        getCountries()
        sendFirebaseEvent(FinalString.menu_hesabim_profile, true, FinalString.menu_hesabim_profile)
        showUserInfo()

        // The Skype field stays visible only for userStatus "30".
        if (user.userStatus != "30")
            tilSkype.visibility = View.GONE

        // Sign-out clears the stored user, finishes the host activity and starts LoginActivity as
        // a new task.
        imgSignOut.setOnClickListener {
            // Remove the stored user
            UserPreferences.getInstance().removeUser()

            activity?.finish()
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        val adapter = ArrayAdapter(context!!, R.layout.spinner_item, user.countryList!!)
        spinnerContryCode.setAdapter(adapter)
        spinnerContryCode.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Row 0 is the "choose country code" prompt, so it never sets countryCode. A row
                // such as "00213 / Algeria" splits on " /" and yields "00213".
                if (position != 0 && user.countryList != null) {
                    countryCode = user.countryList!![position].split(" /")[0]
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        })

        // For "tr" users the spinner is hidden and the code is fixed, so the later checks that
        // need a selected row are skipped for them.
        if (user.userCountry.equals("tr", ignoreCase = true)) {
            spinnerContryCode.visibility = View.GONE
            tilPhone.hint = resources.getString(R.string.phone_hint)
            countryCode = "0090"
        }

        // The checks run in order, and the first failure shows a toast and aborts the save without
        // a request.
        btnSave.setOnClickListener {
            // A changed phone number needs a country row other than the prompt, except for "tr"
            // users.
            if (
                edtPhone.text.toString().isNotEmpty() &&
                spinnerContryCode.selectedItemPosition == 0 &&
                edtPhone.text.toString() != user.phoneNumber &&
                !user.userCountry.equals("tr", ignoreCase = true)
            ) {
                showToastMessage(resources.getString(R.string.choose_country_code))
                return@setOnClickListener
            }
            // The number is parsed as countryCode followed by the typed digits, with "tr" as the
            // default region. The leading 00 international prefix therefore decides the country.
            if (
                edtPhone.text.toString().isNotEmpty() &&
                edtPhone.text.toString().trim { it <= ' ' } != user.phoneNumber &&
                !checkPhoneNumber(
                    countryCode + edtPhone.text.toString(),
                    "tr"
                )
            ) {
                showToastMessage(resources.getString(R.string.wrong_phone))
                return@setOnClickListener
            }

            // A Skype value is rejected only when it differs from the stored one and contains "@".
            if (
                edtSkype.text.toString()
                    .isNotEmpty() && edtSkype.text.toString().trim() != user.skypeId && edtSkype.text.toString()
                    .contains("@")
            ) {
                showToastMessage(resources.getString(R.string.wrong_skype))
                return@setOnClickListener
            }

            // matches() needs the whole password to be 6 to 10 ASCII letters or digits. For
            // example, "abc123" passes and "abc12" or "abc-123" fails.
            val regexPassword = Pattern.compile("[a-zA-Z0-9]{6,10}")
            // If all three fields are filled, the repeat must equal the new password and the new
            // password must fit the pattern. If only some are filled, the save is refused. If none
            // are filled, the password is left unchanged.
            if (edtOldPassword.text.toString().isNotEmpty()
                && edtNewPassword.text.toString().isNotEmpty()
                && edtNewPasswordRepeat.text.toString().isNotEmpty()
            ) {
                if (!edtNewPassword.text.toString()
                        .equals(edtNewPasswordRepeat.text.toString())
                ) {
                    showToastMessage(resources.getString(R.string.paswords_not_equals))
                    return@setOnClickListener
                } else if (!regexPassword.matcher(edtNewPassword.text.toString()).matches()) {
                    showToastMessage(resources.getString(R.string.paswords_not_valid))
                    return@setOnClickListener
                }
            } else if (
                // Only some of the password fields are filled
                edtOldPassword.text.toString().isNotEmpty()
                        || edtNewPassword.text.toString().isNotEmpty()
                        || edtNewPasswordRepeat.text.toString().isNotEmpty()
            ) {
                showToastMessage(resources.getString(R.string.passwords_can_not_be_empty))
                return@setOnClickListener
            }

            // Each text field is sent only if it differs from the stored value after trimming,
            // otherwise as an empty string. The text sent is the untrimmed input.
            val model = ProfileSendModel()
            model.token = user.token
            model.phoneCode = countryCode
            model.name =
                if (edtName.text.toString().isNotEmpty() && edtName.text.toString().trim() != user.name)
                    edtName.text.toString()
                else
                    ""
            model.surName =
                if (edtSurName.text.toString().isNotEmpty() && edtSurName.text.toString().trim() != user.surName)
                    edtSurName.text.toString()
                else
                    ""
            model.eMailAddress =
                if (edtEmail.text.toString().isNotEmpty() && edtEmail.text.toString().trim() != user.emailAddress)
                    edtEmail.text.toString()
                else
                    ""
            model.skypeAddress =
                if (edtSkype.text.toString().isNotEmpty() && edtSkype.text.toString().trim() != user.skypeId)
                    edtSkype.text.toString()
                else
                    ""
            model.phoneNumber =
                if (edtPhone.text.toString().isNotEmpty() && edtPhone.text.toString().trim() != user.phoneNumber)
                    // Leading zeros are stripped, but the lookahead keeps a lone final zero.
                    // "0532" becomes "532", and "000" becomes "0".
                    edtPhone.text.toString().replaceFirst("^0+(?!$)".toRegex(), "")
                else
                    ""
            model.oldPassword =
                if (edtOldPassword.text.toString().isNotEmpty()) edtOldPassword.text.toString() else ""
            model.newPassword =
                if (edtNewPassword.text.toString().isNotEmpty()) edtNewPassword.text.toString() else ""

            // When the model reports itself not valid, the user is told there are no changes and
            // nothing is sent.
            if (!model.isValid) {
                showToastMessage(resources.getString(R.string.there_is_no_changes))
                return@setOnClickListener
            }

            // Without a client the click does nothing, and no dialog is shown.
            val client = ApiClient.getClient(baseActivity) ?: return@setOnClickListener

            // The dialog opened here is closed in onResponse or onFailure.
            showDialog()
            val iProfile = client.create(IProfile::class.java)
            val call = iProfile?.updateProfile(model)
            call?.enqueue(this)
        }
    }

    /**
     * Builds the spinner list as the prompt, then a fixed set of "code / country" entries, then
     * every server entry. It stores the list in the user and saves it.
     */
    private fun getCountries() {
        // With no client it returns before the dialog is shown.
        val client = ApiClient.getClient(baseActivity) ?: return
        showDialog()
        val iGetCountries = client.create(IGetCountries::class.java)
        val call = iGetCountries?.getCountries()
        call?.enqueue(object : Callback<CountriesResponseModel?> {
            override fun onResponse(call: Call<CountriesResponseModel?>, response: Response<CountriesResponseModel?>) {
                dismissDialog()
                // A missing body or list leaves the cached countryList as it was.
                val model = response.body() ?: return
                val countryList = model.countryList ?: return

                // Once the fragment is detached, resources and context are unavailable, so the
                // list is not built.
                if (context == null) {
                    return
                }
                val arrayList: ArrayList<String> = ArrayList()
                arrayList.clear()
                // Index 0 must stay the prompt, because the selection listener and the save check
                // both treat position 0 as "nothing chosen".
                arrayList.add(resources.getString(R.string.choose_country_code))
                arrayList.add("00213 / Algeria")
                arrayList.add("00994 / Azerbaijan")
                arrayList.add("00973 / Bahrain")
                arrayList.add("0020 / Egypt")
                arrayList.add("0098 / Iran")
                arrayList.add("00964 / Iraq")
                arrayList.add("00962 / Jordan")
                arrayList.add("00965 / Kuwait")
                arrayList.add("00961 / Lebanon")
                arrayList.add("00218 / Libya")
                arrayList.add("00212 / Morocco")
                arrayList.add("00968 / Oman")
                arrayList.add("00966 / Saudi Arabia")
                arrayList.add("00249 / Sudan")
                arrayList.add("00963 / Syria")
                arrayList.add("00216 / Tunisia")
                arrayList.add("0090 / Turkey")
                arrayList.add("0090 / Turkish Republic of Northern Cyprus")
                arrayList.add("00971 / United Arab Emirates")
                arrayList.add("001 / United States Of America")
                arrayList.add("00967 / Yemen")
                arrayList.add("00974 / Qatar")

                // Server entries are appended after the fixed ones in the same "phonecode / name"
                // form. Entries that match fixed ones are not removed.
                for (data in countryList) arrayList.add(
                    data.phonecode + " / " + data.name
                )
                // Saving lets the next initFragment build its adapter from this list without
                // waiting for the network.
                user.countryList = arrayList
                UserPreferences.getInstance()
                    .saveUser(user)

                dismissDialog()

                val adapter =
                    ArrayAdapter(context!!, R.layout.spinner_item, user.countryList!!)
                // Without a view (the tab was left) the next visit loads the list again.
                spinnerContryCode?.setAdapter(adapter)
            }

            override fun onFailure(call: Call<CountriesResponseModel?>, t: Throwable) {
                dismissDialog()
            }
        })
    }

    /**
     * Returns true only when libphonenumber both parses the number and judges it valid. A parse
     * error is logged and gives false. The region is upper-cased and trimmed before parsing.
     */
    private fun checkPhoneNumber(phoneNumber: String, countryCode: String): Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            val numberProto =
                phoneUtil.parse(phoneNumber, countryCode.toUpperCase().trim { it <= ' ' })
            return phoneUtil.isValidNumber(numberProto)
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A null or empty stored value leaves its field empty.
     */
    private fun showUserInfo() {
        edtName.setText(if (user.name?.isNotEmpty() == true) user.name else null)
        edtSurName.setText(if (user.surName?.isNotEmpty() == true) user.surName else null)
        edtEmail.setText(if (user.emailAddress?.isNotEmpty() == true) user.emailAddress else null)
        edtSkype.setText(if (user.skypeId?.isNotEmpty() == true) user.skypeId else null)
        edtPhone.setText(if (user.phoneNumber?.isNotEmpty() == true) user.phoneNumber else null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_profile
    }

    /**
     * A network failure only closes the dialog, and no message is shown.
     */
    override fun onFailure(call: Call<ProfileResponseModel>, t: Throwable) {
        dismissDialog()
    }

    /**
     * Reads the body in three passes. A false resultStatus shows the server message. No update
     * flags means "no changes". Otherwise each accepted field is copied into the user and listed
     * in a toast. A null body only closes the dialog.
     */
    override fun onResponse(
        call: Call<ProfileResponseModel>,
        response: Response<ProfileResponseModel>
    ) {
        dismissDialog()
        response.body()?.let {
            if (!it.resultStatus) {
                showToastMessage(it.message)
                return
            }
        }

        response.body()?.let {
            if (!it.isEmailUpdated && !it.isMobilePhoneUpdated && !it.isNameUpdated &&
                !it.isPasswordUpdated && !it.isSkypeUpdated && !it.isSurnameUpdated
            ) {
                showToastMessage(resources.getString(R.string.there_is_no_changes))
                return
            }
        }

        var updatedMessage = ""
        response.body()?.let {
            if (it.isNameUpdated) {
                // Values come from the current field text, not from the sent model, so the stored
                // phone keeps any leading zeros the request stripped.
                user.name = edtName.text.toString()
                updatedMessage += resources.getString(R.string.name) + " "
            }
            if (it.isSurnameUpdated) {
                user.surName = edtSurName.text.toString()
                updatedMessage += resources.getString(R.string.surname) + " "
            }
            if (it.isSkypeUpdated) {
                user.skypeId = edtSkype.text.toString()
                updatedMessage += resources.getString(R.string.skype_name) + " "
            }
            if (it.isMobilePhoneUpdated) {
                user.phoneNumber = edtPhone.text.toString()
                updatedMessage += resources.getString(R.string.phone_number) + " "
            }
            if (it.isEmailUpdated) {
                user.emailAddress = edtEmail.text.toString()
                updatedMessage += resources.getString(R.string.e_posta) + " "
            }
            // The password is only reported, never kept in the user.
            if (it.isPasswordUpdated) {
                updatedMessage += resources.getString(R.string.password) + " "
            }

            // With name and surname updated, the toast reads the name label, the surname label and
            // then the "changed" string, each followed by a space.
            if (updatedMessage.isNotEmpty())
                showToastMessage(updatedMessage + resources.getString(R.string.changed))

            // The user is saved on every successful body, which makes the copied fields the new
            // baseline for the next save's change checks.
            UserPreferences.getInstance()
                .saveUser(user)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments. All its data comes from UserPreferences and the
         * network.
         */
        @JvmStatic
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
