// Stands in for the app's account sign-in (its sign-in page and session, not served): the user is
// signed in until log-out (LogOutFragment) or a test signs out.
package com.garrilix.login

object LoginState {
    var loggedIn = true
}
