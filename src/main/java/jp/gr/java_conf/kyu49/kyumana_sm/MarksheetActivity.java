package jp.gr.java_conf.kyu49.kyumana_sm;

import androidx.appcompat.app.AppCompatActivity;

public class MarksheetActivity extends AppCompatActivity {
}
