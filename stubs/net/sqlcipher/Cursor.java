package net.sqlcipher;

/**
 * Stand-in for SQLCipher's Cursor: SQLCipher's native library can't load on this JVM, so the
 * database work is handed to android.database.sqlite (see database/SQLiteDatabase). It does not encrypt.
 */
public interface Cursor extends android.database.Cursor {
}
