package app.claim;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the signed-in screens (SessionTimer, then MainActivity): an AppCompat activity that
 * also hosts the claim attachment picker.
 */
public class ClaimContext extends AppCompatActivity {
}
