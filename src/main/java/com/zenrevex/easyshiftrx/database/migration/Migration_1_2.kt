/*
 * Upgrades the Room database from schema version 1 to 2 by rebuilding the Question and Answer
 * tables. Each rebuild creates a New-prefixed table with the new layout, copies rows across, drops
 * the old table, renames the new one into place and recreates its indexes. Existing list data is
 * kept in v1-prefixed columns, while the new options and intListContent columns start as NULL for
 * every migrated row.
 */
package com.zenrevex.easyshiftrx.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room runs this once when it opens a database file at version 1 and the app's database is
 * declared at version 2.
 */
object Migration_1_2 : Migration(1, 2) {
    /**
     * Question is rebuilt before Answer, so the Answer foreign key to Question resolves to the
     * renamed, migrated table.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Migrate Question table

        // Create new table with nullable options field
        database.execSQL("""CREATE TABLE IF NOT EXISTS NewQuestion ( 
  id INTEGER NOT NULL, 
  type TEXT NOT NULL, 
  dependency TEXT, 
  promptHtml TEXT NOT NULL, 
  shortPrompt TEXT NOT NULL, 
  position INTEGER NOT NULL, 
  minValue INTEGER NOT NULL, 
  maxValue INTEGER NOT NULL, 
  minLabel TEXT, 
  maxLabel TEXT, 
  numericUnits TEXT, 
  v1Options TEXT, 
  options TEXT, 
  parentQuestionId INTEGER, 
  taskId INTEGER NOT NULL, 
  PRIMARY KEY(id), 
  FOREIGN KEY(parentQuestionId) 
      REFERENCES Question(id) 
      ON UPDATE NO ACTION 
      ON DELETE CASCADE, 
  FOREIGN KEY(taskId) 
      REFERENCES Task(id) 
      ON UPDATE NO ACTION 
      ON DELETE CASCADE 
); 

""")
        // Copy data from old table to new table; old options values go into v1Options
        database.execSQL("""INSERT INTO NewQuestion(
    id,
    type,
    dependency,
    promptHtml,
    shortPrompt,
    position,
    minValue,
    maxValue,
    minLabel,
    maxLabel,
    numericUnits,
    v1Options,
    parentQuestionId,
    taskId
) 
SELECT 
    id,
    type,
    dependency,
    promptHtml,
    shortPrompt,
    position,
    minValue,
    maxValue,
    minLabel,
    maxLabel,
    numericUnits,
    options,
    parentQuestionId,
    taskId
FROM Question;""")
        // Delete old table
        database.execSQL("DROP TABLE Question;")
        // Rename new table to old table name
        database.execSQL("ALTER TABLE NewQuestion RENAME TO Question;")

        // Dropping Question also dropped its indexes, so they are recreated on the renamed table
        // with the names Room's schema check expects.
        database.execSQL("CREATE INDEX index_Question_parentQuestionId ON Question (parentQuestionId);")
        database.execSQL("CREATE INDEX index_Question_taskId ON Question (taskId);")

        // Migrate Answer table

        database.execSQL("""CREATE TABLE IF NOT EXISTS NewAnswer (
    id TEXT NOT NULL, 
    shiftId INTEGER NOT NULL, 
    surveyId INTEGER, 
    questionId INTEGER, 
    answeredAt INTEGER, 
    type TEXT NOT NULL, 
    booleanContent INTEGER, 
    stringContent TEXT, 
    intListContent TEXT, 
    v1StringListContent TEXT, 
    numericContent REAL, 
    accuracy REAL NOT NULL, 
    latitude REAL NOT NULL, 
    longitude REAL NOT NULL, 
    loopIndex INTEGER, 
    parentLoopIndex INTEGER, 
    PRIMARY KEY("id", "shiftId"), 
    FOREIGN KEY("questionId") 
        REFERENCES "Question"("id") 
        ON UPDATE NO ACTION 
        ON DELETE CASCADE, 
    FOREIGN KEY("shiftId") 
        REFERENCES "Shift"("id") 
        ON UPDATE NO ACTION 
        ON DELETE CASCADE, 
    FOREIGN KEY("surveyId") 
        REFERENCES "Survey"("id") 
        ON UPDATE NO ACTION 
        ON DELETE CASCADE
);""")
        // Old stringListContent values go into v1StringListContent
        database.execSQL("""INSERT INTO NewAnswer (
    id,
    shiftId,
    surveyId,
    questionId,
    answeredAt,
    type,
    booleanContent,
    stringContent,
    v1StringListContent,
    numericContent,
    accuracy,
    latitude,
    longitude,
    loopIndex,
    parentLoopIndex
) 
SELECT 
    id,
    shiftId,
    surveyId,
    questionId,
    answeredAt,
    type,
    booleanContent,
    stringContent,
    stringListContent,
    numericContent,
    accuracy,
    latitude,
    longitude,
    loopIndex,
    parentLoopIndex
FROM Answer;""")
        // Drop only after the INSERT above has copied every row; the rename then gives the rebuilt
        // table the name Answer.
        database.execSQL("DROP TABLE Answer;")
        database.execSQL("ALTER TABLE NewAnswer RENAME TO Answer;")

        // These four indexes replace those lost with the old Answer table and must match the
        // entity's declared indexes for Room's validation to pass.
        database.execSQL("CREATE UNIQUE INDEX index_Answer_id_shiftId ON Answer (id, shiftId);")
        // Each foreign key column gets its own index here, as Question got for parentQuestionId
        // and taskId.
        database.execSQL("CREATE INDEX index_Answer_shiftId ON Answer (shiftId);")
        database.execSQL("CREATE INDEX index_Answer_surveyId ON Answer (surveyId);")
        database.execSQL("CREATE INDEX index_Answer_questionId ON Answer (questionId);")
    }
}
