/*
 * Lets the player pick a puzzle picture, then launches PuzzleActivity with the board size, picture
 * index and a fixed orientation. onCreate reads the board size from the launching Intent and keeps
 * it in gameSize until the start button hands it on. The spinner position indexes arrayIMV for the
 * preview and is also the picture value sent forward.
 */
package com.belralix.braingames.puzzle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.belralix.braingames.R;

public class PuzzleSplashActivity extends AppCompatActivity {
    /**
     * Picture resources in spinner order; a spinner with more than six entries would index past
     * the end of this array.
     */
    public static final int[] arrayIMV = {R.drawable.puzzle1, R.drawable.puzzle2,
            R.drawable.puzzle3, R.drawable.puzzle4, R.drawable.puzzle5, R.drawable.puzzle6};
    public static final String EXTRA_LEVER = "com.belralix.iq.LEVER";
    public static final String EXTRA_IMGURI = "com.belralix.iq.IMGURI";
    public static final String EXTRA_BOARD_ORIENTATION = "com.belralix.iq.BOARD_ORIENTATION";
    private Spinner pictureSpinner;
    private Button playButton;
    /**
     * Stays -1 when no extra matches, and that -1 is what gets forwarded to the puzzle.
     */
    private int gameSize = -1;
    private ImageView img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_splash);
        Intent i = getIntent();
        // "levera" carries the board size itself, as an int.
        if (i.hasExtra("levera")) {
            gameSize = i.getIntExtra("levera", 0);
        } else {
            // Maps the string level onto a board size: "1" gives 0, "2" gives 2 and "3" gives 3.
            if (i.getStringExtra("lever").equals("1")) {
                gameSize = 0;
            } else if (i.getStringExtra("lever").equals("2")) {
                gameSize = 2;
            } else if (i.getStringExtra("lever").equals("3")) {
                gameSize = 3;
            }
        }
        img = findViewById(R.id.imv);
        // The preview starts on the first picture, so the view is filled before the spinner
        // reports a selection.
        img.setImageResource(arrayIMV[0]);


        pictureSpinner = findViewById(R.id.spinner);
        pictureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                img.setImageResource(arrayIMV[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        playButton = findViewById(R.id.btStart);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PuzzleSplashActivity.this, PuzzleActivity.class);
                i.putExtra(EXTRA_LEVER, gameSize);
                // Sends the spinner position, an int, under the image key, so the receiver must
                // read it as an index into arrayIMV.
                i.putExtra(EXTRA_IMGURI, pictureSpinner.getSelectedItemPosition());
                i.putExtra(EXTRA_BOARD_ORIENTATION, 0);
                startActivity(i);
                // Finishing removes this screen from the back stack, so pressing back in the
                // puzzle skips it.
                finish();
            }
        });

    }


}
