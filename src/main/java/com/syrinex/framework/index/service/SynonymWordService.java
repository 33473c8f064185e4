/*
 * Holds synonym pairs loaded from SynonymWord records in a static table and expands a word into
 * every word linked to it through chains of pairs. init loads the table through the DAO. Saving or
 * deleting a SynonymWord through this service reloads it. Lookups and reloads synchronize on the
 * same lock, so a lookup waits while the table is being rebuilt.
 */
package com.syrinex.framework.index.service;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.index.domain.SynonymWord;
import com.syrinex.framework.service.BaseDomainService;

import java.util.Arrays;
import java.util.HashSet;

public class SynonymWordService extends BaseDomainService {
    /**
     * Each row is {main word, synonym}. While it is null, a lookup returns only the lower-cased
     * input word.
     */
    protected static String[][] synonyms;
    protected static final String SYNONYM_LOCK = "SYNONYM_LOCK";
    public static String[] getSynonymWords(String word) {
        HashSet wordSet = new HashSet();
        wordSet.add(word.toLowerCase());
        synchronized(SYNONYM_LOCK) {
            if (synonyms != null) {
                // repeat until no new word is added (transitive closure)
                for(int ws = 0; ws < wordSet.size(); ) {
                    ws = wordSet.size();
                    // Example with the pairs in main and "dad": the first pass adds tom through
                    // (Tom, Dad); the second adds thomas through (Tom, Thomas) and gorilla through
                    // (Thomas, Gorilla); the third adds nothing, so the loop stops with four
                    // words.
                    for(int s = 0; s < synonyms.length; s++) {
                        if (wordSet.contains(synonyms[s][0].toLowerCase()) 
                            || wordSet.contains(synonyms[s][1].toLowerCase())
                            ) {
                            // Both sides are lower-cased, so matching ignores case and the result
                            // is all lower case.
                            wordSet.addAll(Arrays.asList(new String[] {synonyms[s][0].toLowerCase(), synonyms[s][1].toLowerCase()}));
                        }
                    }
                }
            }
        }
        // The input word is always included, and the order follows the hash set, not the table.
        return (String[]) wordSet.toArray(new String[0]);
    }

    /**
     * Rebuilds the whole table under the lock; rows keep their stored case and lookups lower-case
     * them.
     */
    public void init() {
        synchronized(SYNONYM_LOCK) {
            SynonymWord[] words = (SynonymWord[]) getBaseDomainDAO().list(SynonymWord.class).toArray(new SynonymWord[0]);
            synonyms = new String[words.length][2];
            for(int w = 0; w < words.length; w++) {
                synonyms[w] = new String[] { words[w].getMainWord(), words[w].getSynonymWord() }; 
            }
        }
    }

    /**
     * Reloads only after the delete has run, and only when the deleted type is SynonymWord.
     */
    public void deleteBaseDomain(Long id, Class baseDomainClass) {
        super.deleteBaseDomain(id, baseDomainClass);
        if (SynonymWord.class.equals(baseDomainClass)) {
            init();
        }
    }

    @Override
    public BaseDomain saveBaseDomain(BaseDomain basedomain) {
        BaseDomain ret = super.saveBaseDomain(basedomain);
        // Uses the class reported by the saved object, so new or changed pairs are visible to the
        // next lookup.
        if (SynonymWord.class.equals(ret.getBaseDomainClass())) {
            init();
        }
        return ret;
    }

    /**
     * Sets the table directly, without init or the lock; "dad" gives dad, tom, thomas and gorilla,
     * "Mary" gives mary, mom and maria, and "meow" gives meow and cat.
     */
    public static void main(String[] args) {
        SynonymWordService.synonyms = new String[][] {
            { "Tom", "Thomas" },
            { "Tom", "Dad" },
            { "Mary", "Mom" },
            { "Maria", "Mary" },
            { "Thomas", "Gorilla" },
            { "MeoW", "Cat" }
        };
        System.out.println(Arrays.asList(getSynonymWords("dad")));
        System.out.println(Arrays.asList(getSynonymWords("Mary")));
        System.out.println(Arrays.asList(getSynonymWords("meow")));
    }
}
