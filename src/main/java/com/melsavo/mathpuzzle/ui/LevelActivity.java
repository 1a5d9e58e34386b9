/*
 * Empty activity class; the sub-level screen opens it on going back.
 */
package com.melsavo.mathpuzzle.ui;

import androidx.appcompat.app.AppCompatActivity;

public class LevelActivity extends AppCompatActivity {
}
