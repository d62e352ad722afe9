package common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity that the app's toolbar screens extend.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
