/*
 * Stand-in for the host database layer's article record: one product of an article, as a
 * record of named fields.
 */
package pl.com.insoft.pos72db;

import java.util.Map;

import unnamed.ProductRecord;

public class ArticleRecord extends ProductRecord {

    public ArticleRecord(Map<String, ?> fields) {
        super(fields);
    }
}
