package com.dalsato.user.lcopanelmobileapp.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder for the prepaid products screen (gaps.md F.1), which the connection screen starts: only the type
 * its callers compile against; the screen itself comes with its own issue.
 */
public class AuthDeAuthPrepaid extends AppCompatActivity {
}
