/*
 * Empty activity class; a tapped sub-level cell starts it.
 */
package com.melsavo.mathpuzzle.features.gameplay;

import androidx.appcompat.app.AppCompatActivity;

public class GamePlayActivity extends AppCompatActivity {
}
