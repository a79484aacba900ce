/*
 * An open AppCompatActivity that adds nothing; VPNFlutterActivity extends it.
 */
package org.oblafen.dns66

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
