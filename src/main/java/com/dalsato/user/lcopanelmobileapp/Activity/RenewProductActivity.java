package com.dalsato.user.lcopanelmobileapp.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder for the prepaid renewal screen (gaps.md F.4), which the connection screen starts: only the type
 * its callers compile against; the screen itself comes with its own issue.
 */
public class RenewProductActivity extends AppCompatActivity {
}
