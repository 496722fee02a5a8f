/*
 * Signs a user in: login checks the typed email and password, shows a loading view and asks
 * LoginViewModel to log in, and the observer registered in onCreate later hides that view and
 * either opens the quotes screen or shows a failure toast. loading must be created before
 * initListeners, because the observer dismisses it.
 */
package com.normelin.quotes.view.login

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.normelin.quotes.R
import com.normelin.quotes.utils.Views
import com.normelin.quotes.view.main.QuotesActivity
import com.normelin.quotes.view.signup.SignupActivity
import com.normelin.quotes.viewmodel.LoginViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class LoginActivity : AppCompatActivity() {

    @BindView(R.id.email_input) protected lateinit var email: TextInputEditText
    @BindView(R.id.password_input) protected lateinit var password: TextInputEditText
    private lateinit var loading: Views.LoadingView
    private val viewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ButterKnife.bind(this)
        loading = Views.LoadingView(this)
        initListeners()
    }

    private fun initListeners() {
        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // active; a null or false value counts as a failed login.
        viewModel.observeLogin().observe(this, Observer<Boolean> { connected ->
            run {
                loading.dismiss()
                when {
                    connected == true -> startHome()
                    else -> Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    @OnClick(R.id.login)
    protected fun login() {
        when {
            email.text.toString().isEmpty() -> Toast.makeText(this, R.string.missing_data, Toast.LENGTH_SHORT).show()
            !Patterns.EMAIL_ADDRESS.matcher(email.text.toString()).matches() -> Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show()
            password.text.toString().isEmpty() -> Toast.makeText(this, R.string.missing_data, Toast.LENGTH_SHORT).show()
            else -> {
                loading.show()
                viewModel.login(email.text.toString(), password.text.toString())
            }
        }
    }

    @OnClick(R.id.signup)
    protected fun signup() {
        startActivity(Intent(this, SignupActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun startHome() {
        val intent = Intent(this, QuotesActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the quotes screen does not
        // return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
}
