/*
 * Records a search word with its id and creation time; equality and hash use only the word.
 */
package com.dalritix.doctor_hepler.model

data class SearchHistoryModel(val id: String, val word: String, val createTime: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchHistoryModel

        // Entries that differ only in id or createTime compare equal, so distinct() or a set keeps
        // one per word.
        if (word != other.word) return false

        return true
    }

    override fun hashCode(): Int {
        return word.hashCode()
    }

    override fun toString(): String {
        return "SearchHistoryModel(id=$id, word=$word, createTime=$createTime)"
    }

}
