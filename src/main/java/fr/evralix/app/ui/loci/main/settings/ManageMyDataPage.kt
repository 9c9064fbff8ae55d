package fr.evralix.app.ui.loci.main.settings

class ManageMyDataPage {
  val model get() = TODO()

  private var backCallback: suspend () -> Unit = {}

  class ReauthPage {
    private val model: Model get() = TODO()

    suspend fun beforeContinue(validValue: String) {
      runWithAuth {
        // Throws NullPointerException if model.email is null.
        reauthenticate(model.email!!, validValue)
      }
    }
  }

  class NewEmailPage() {
    suspend fun beforeContinue(validValue: String) {
      runWithAuth {
        updateEmail(validValue)
      }
    }
  }

  class NewPasswordPage() {
    suspend fun beforeContinue(validValue: String) {
      runWithAuth {
        updatePassword(validValue)
      }
    }
  }

  suspend fun changeEmail() {
    // Reauthentication comes before the email change page, so the new address is submitted only
    // after current credentials are accepted; finishing calls backCallback.
    loci.wizard.show(backCallback) {
      show(reauthPage, 0f) {
        show(changeEmailPage, 1f) {
          backCallback()
        }
      }
    }
  }

  suspend fun changePassword() {
  }

  suspend fun wipeAllMyData() {
  }

  suspend fun changeDisplayName() {
    loci.wizard.show(backCallback) {
      show(namePage, 0f) {
        // The new name is saved before backCallback leaves the wizard.
        model.userChangedTheirDisplayName(it)
        backCallback()
      }
    }
  }

  val namePage get()=TODO()

  val changeEmailPage get()=TODO()
}
