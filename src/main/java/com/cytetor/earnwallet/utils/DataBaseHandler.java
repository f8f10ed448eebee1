/*
 * Keeps a fixed set of quiz questions in a SQLite database. SQLiteOpenHelper calls onCreate when
 * the database is first opened; it creates the quest table and inserts each row of QUESTIONS in
 * order. A higher DATABASE_VERSION makes onUpgrade drop the table and build it again.
 * getAllQuestions reads every row back, ordered by id, as DataQuizQuestion objects.
 */
package com.cytetor.earnwallet.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytetor.earnwallet.model.DataQuizQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * The quiz questions, in a local database that is created and filled on first use.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "earnwalletQuiz";
    /**
     * Raise this after editing QUESTIONS. onCreate runs only when the database is created, so an
     * existing database keeps its old rows until onUpgrade rebuilds them.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_QUEST = "quest";

    /** Question, option A, option B, option C, answer (the text of one option). */
    private static final String[][] QUESTIONS = {
            {"How many continents are there on Earth?", "Five", "Seven", "Nine", "Seven"},
            {"Which planet is known as the Red Planet?", "Mars", "Venus", "Jupiter", "Mars"},
            {"What is the largest ocean on Earth?", "Atlantic", "Indian", "Pacific", "Pacific"},
            {"How many days are there in a leap year?", "365", "366", "364", "366"},
            {"What gas do plants take in from the air?", "Oxygen", "Nitrogen", "Carbon dioxide", "Carbon dioxide"},
            {"Which is the smallest prime number?", "1", "2", "3", "2"},
            {"What is the boiling point of water at sea level?", "90 °C", "100 °C", "120 °C", "100 °C"},
            {"How many sides does a hexagon have?", "Five", "Six", "Eight", "Six"},
            {"Which is the longest bone in the human body?", "Femur", "Spine", "Skull", "Femur"},
            {"What is the chemical symbol for gold?", "Ag", "Go", "Au", "Au"},
            {"How many minutes are there in two hours?", "120", "100", "160", "120"},
            {"Which animal is the largest mammal?", "Elephant", "Blue whale", "Giraffe", "Blue whale"},
    };

    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1 and follow the order of insertion, which getAllQuestions
        // sorts by.
        db.execSQL("CREATE TABLE " + TABLE_QUEST + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "question TEXT, opta TEXT, optb TEXT, optc TEXT, answer TEXT)");
        // Each inner array is read by position: 0 is the question, 1 to 3 are the options, and 4
        // is the answer.
        for (String[] q : QUESTIONS) {
            ContentValues values = new ContentValues();
            values.put("question", q[0]);
            values.put("opta", q[1]);
            values.put("optb", q[2]);
            values.put("optc", q[3]);
            values.put("answer", q[4]);
            // insert reports a failure by returning -1, not by throwing.
            db.insert(TABLE_QUEST, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table deletes every row in it, then onCreate fills it again from QUESTIONS.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUEST);
        onCreate(db);
    }

    public List<DataQuizQuestion> getAllQuestions() {
        List<DataQuizQuestion> questions = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_QUEST,
                new String[]{"question", "opta", "optb", "optc", "answer"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            questions.add(new DataQuizQuestion(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        // The cursor is closed before the list is returned, so it is not left open.
        cursor.close();
        return questions;
    }
}
