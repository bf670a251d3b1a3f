package com.belralix.braingames.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belralix.braingames.R;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.sound.BeginSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Sliding puzzle: the chosen picture is cut into a square board of tiles with one gap; a tap on a
 * tile beside the gap moves it there, until the picture is whole.
 */
public class PuzzleActivity extends AppCompatActivity {
    private GridView gridView;
    /**
     * side tiles a row: board choice 0 gives 3, 2 gives 5 and 3 gives 6.
     */
    private int side = 3;
    private int lever = 1;
    private Bitmap[] tiles;
    /**
     * The tile at each cell; the last tile, side * side - 1, is the gap.
     */
    private ArrayList<Integer> board = new ArrayList<>();
    private ArrayAdapter<Integer> adapter;
    private BeginSound beginSound;
    private BeginRating beginRating;
    private DataBaseHelper helper;
    private Random ran = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        beginSound = new BeginSound(this);
        beginRating = new BeginRating(this);
        helper = new DataBaseHelper(this);
        // -1 when the extra is missing, which Math.max turns into a 3-tile side; for example,
        // gameSize 2 gives 5.
        int gameSize = getIntent().getIntExtra(PuzzleSplashActivity.EXTRA_LEVER, -1);
        // A missing extra picks the first picture in arrayIMV.
        int picture = getIntent().getIntExtra(PuzzleSplashActivity.EXTRA_IMGURI, 0);
        side = Math.max(gameSize, 0) + 3;
        // The splash made board 0 from level 1, 2 from level 2 and 3 from level 3.
        if (gameSize == 2) {
            lever = 2;
        } else if (gameSize == 3) {
            lever = 3;
        }

        Bitmap source = BitmapFactory.decodeResource(getResources(), PuzzleSplashActivity.arrayIMV[picture]);
        // Integer division drops the remainder: a source 1000 pixels wide at side 3 gives tiles
        // 333 wide, and the last pixel column is never shown.
        int width = source.getWidth() / side;
        int height = source.getHeight() / side;
        tiles = new Bitmap[side * side];
        // The last tile stays null, so the gap cell shows no image.
        for (int i = 0; i < side * side - 1; i++) {
            tiles[i] = Bitmap.createBitmap(source, (i % side) * width, (i / side) * height, width, height);
        }

        // Cells are square, a screen width over side wide; FIT_XY stretches a tile that is not
        // square.
        final int size = getResources().getDisplayMetrics().widthPixels / side;
        gridView = findViewById(R.id.gridView);
        gridView.setNumColumns(side);
        adapter = new ArrayAdapter<Integer>(this, 0, board) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(PuzzleActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imageView.setImageBitmap(tiles[board.get(position)]);
                return imageView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (move(position)) {
                    adapter.notifyDataSetChanged();
                    if (isSolved()) {
                        showWin();
                    }
                }
            }
        });
        shuffle();
    }

    /**
     * Moves the tile at position into the gap when they are side by side; any other tap changes
     * nothing.
     */
    private boolean move(int position) {
        // The gap is found by its value on every move.
        int gap = board.indexOf(side * side - 1);
        // The row check keeps the end of one row and the start of the next, such as 2 and 3 at
        // side 3, from counting as neighbours.
        boolean besideInRow = position / side == gap / side && Math.abs(position - gap) == 1;
        // A difference of side means the same column, one row apart; both indices are on the
        // board, so no bounds check is needed.
        boolean besideInColumn = Math.abs(position - gap) == side;
        if (!besideInRow && !besideInColumn) {
            return false;
        }
        Collections.swap(board, position, gap);
        return true;
    }

    private boolean isSolved() {
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i) != i) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deals a new board by random moves from the whole picture, so it can always be solved.
     */
    private void shuffle() {
        // Starts from the whole picture; only legal moves follow, so the board stays solvable.
        board.clear();
        for (int i = 0; i < side * side; i++) {
            board.add(i);
        }
        // Repeats if the random moves land back on the solved board, so a game never starts
        // solved. Each round makes side * side * 20 taps, for example 180 at side 3, and taps away
        // from the gap do nothing.
        while (isSolved()) {
            for (int i = 0; i < side * side * 20; i++) {
                move(ran.nextInt(side * side));
            }
        }
        // Needs the adapter, so onCreate calls shuffle last.
        adapter.notifyDataSetChanged();
    }

    private void showWin() {
        beginSound.playWin();
        // A solved puzzle always stores 3 cups for its level and shows as 1 right and 0 wrong.
        helper.updateCupByName("puzzle", lever, 3);
        beginRating.showResult(1, 0, 3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginRating.cancelDialog();
                shuffle();
            }
        });
    }
}
