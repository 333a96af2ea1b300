// Stand-in for the Firebase entry point that the service extensions hang on.
package com.google.firebase.ktx

object Firebase
