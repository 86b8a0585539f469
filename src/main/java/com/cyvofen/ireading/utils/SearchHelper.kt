/*
 * Turns a string into a tagged search expression and tests short keys against it, so a key can hit
 * by pinyin initials, partial syllables or word prefixes. toPinyinExpression builds the expression
 * once; matchExpression later parses its type, lowercases both sides and hands off to one of three
 * recursive matchers. Each matcher walks the segments left to right, lets each segment consume the
 * longest key prefix it starts with, and returns an Int bit mask of matched positions, which
 * toBitIndices turns back into indices.
 */
package com.cyvofen.ireading.utils

import com.github.stuxuhai.jpinyin.PinyinException
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import java.util.Locale
import java.util.regex.Pattern

/**
 * 搜索表达式的格式为：类型_片段_片段…，类型分为CH、EN、CE
 * *属于CH：片段为各个字的拼音，key依次作为各片段的前缀匹配
 * *属于EN：片段为按空格拆分的单词，key依次作为各单词的前缀匹配
 * *属于CE：原文中直接出现的片段以#标记，其余片段为拼音
 * 匹配结果以位掩码表示匹配到的位置
 */
object SearchHelper {

    private const val debug = false

    /**
     * separator joins the type and every segment; enTag marks a segment that appears verbatim in
     * the input.
     */
    private const val separator = "_"
    private const val enTag = "#"

    private val tag = SearchHelper::class.java.simpleName

    /**
     * If conversion changes nothing the result is EN_ plus the input; otherwise each pinyin piece
     * becomes a segment, '#'-marked when the input contains it verbatim, and the type is CE if any
     * mark was added, CH otherwise.
     */
    @Throws(PinyinException::class)
    fun toPinyinExpression(str: String): String {
        val sb = StringBuilder()
        val pinyin = PinyinHelper.convertToPinyinString(str, separator, PinyinFormat.WITHOUT_TONE)
        if(pinyin == str) {
            sb.append(MatchType.EN).append(separator).append(str)
        } else {
            val pieces = pinyin.split(separator.toRegex()).dropLastWhile { it.isEmpty() }
            var isCE = false
            for(s in pieces) {
                sb.append(separator)
                if(str.contains(s)) {
                    isCE = true
                    sb.append(enTag)
                }
                sb.append(s)
            }
            // The type is prepended last because it depends on every piece; the loop already put a
            // separator before each one.
            sb.insert(0, if(isCE) MatchType.CE else MatchType.CH)
        }
        return sb.toString()
    }

    fun matchExpression(expression: String, key: String): Int {
        // An expression with no '_' makes substring throw, and an unknown type throws
        // RuntimeException.
        val typeString = expression.substring(0, expression.indexOf(separator))
        val matchType: MatchType
        matchType = when(typeString) {
            "CH" -> MatchType.CH
            "EN" -> MatchType.EN
            "CE" -> MatchType.CE
            else -> throw RuntimeException("Unknown Type: $typeString")
        }
        val expr = expression.substring(expression.indexOf(separator) + 1)
        // Locale.ENGLISH keeps the lowercasing independent of the device locale.
        val lowerExpr = expr.lowercase(Locale.ENGLISH)
        val lowerKey = key.lowercase(Locale.ENGLISH)
        return matchByType(lowerExpr, lowerKey, matchType)
    }

    /**
     * Marks only the first occurrence: source "abcd" with key "bc" sets bits 1 and 2, giving 6; no
     * occurrence and an empty key both give 0.
     */
    fun keyMask(source: String, key: String): Int {
        if(!source.contains(key)) {
            return 0
        }
        var mask = 0
        val index = source.indexOf(key)
        for(i in index until index + key.length) {
            mask = mask or (1 shl i)
        }
        return mask
    }

    /**
     * An empty string fails because the pattern needs at least one character.
     */
    fun isChinese(str: String): Boolean {
        return str.matches("[\u4E00-\u9FA5]+".toRegex())
    }

    fun isEnglish(str: String): Boolean {
        return str.matches("[a-zA-Z]+".toRegex())
    }

    fun containsEnglish(source: String): Boolean {
        val pattern = Pattern.compile("[a-zA-Z]+")
        val match = pattern.matcher(source)
        return match.find()
    }

    /**
     * For CH and CE, a key whose first character starts no segment ('#' skipped) returns 0 at
     * once, while the recursive matchers report failure as -1, so callers see both values for no
     * match. An empty key makes key[0] throw.
     */
    private fun matchByType(source: String, key: String, matchType: MatchType): Int {
        val words = ArrayList<String>()
        var matchTags: MutableList<Char> = ArrayList()
        var result = 0
        when(matchType) {
            MatchType.CH -> {
                run {
                    val separatorMatches = source.split(separator.toRegex()).dropLastWhile { it.isEmpty() }
                    for(separatorMatch in separatorMatches) {
                        words.add(separatorMatch)
                        matchTags.add(separatorMatch[0])
                    }
                }
                if(matchTags.contains(key[0])) {
                    result = matchPrefixes(words, 0, key, 0, 0)
                } else {
                    return 0
                }
            }
            MatchType.EN -> {
                run {
                    // The source text is kept intact so matchWordsInOrder can find each word's
                    // offset in it.
                    val separatorMatches = source.split(" {1,}".toRegex()).dropLastWhile { it.isEmpty() }
                    words.addAll(separatorMatches)
                }
                result = matchWordsInOrder(source, words, 0, key, 0, 0)
            }
            MatchType.CE -> {
                run {
                    val separatorMatches = source.split(separator.toRegex()).dropLastWhile { it.isEmpty() }
                    for(separatorMatch in separatorMatches) {
                        words.add(separatorMatch)
                        if(separatorMatch.startsWith(enTag)) {
                            matchTags.add(separatorMatch[1])
                        } else {
                            matchTags.add(separatorMatch[0])
                        }
                    }
                }
                if(matchTags.contains(key[0])) {
                    result = matchInitialsWithHash(words, 0, key, 0, 0, 0)
                } else {
                    return 0
                }
            }
        }
        return result
    }

    /**
     * 匹配CH的情况
     * 从pos开始寻找以key剩余部分的开头为前缀的片段，尽可能多地匹配字符，
     * 记录该片段的位后用key剩下的字符继续匹配后面的片段
     *
     * @return 匹配到的片段的位，匹配失败返回-1
     */
    private fun matchPrefixes(totallist: List<String>, pos: Int, key: String, index: Int, mask: Int): Int {
        var index = index
        var mask = mask
        if(index == key.length) {
            return 0
        }
        // The do-while grows count while the segment still starts with the next count key
        // characters, capped at what remains of key. With segments [ab, cd, ef], key "ae" takes
        // bit 0, skips cd and takes bit 2, giving 5; key "abc" takes two letters from ab and one
        // from cd, giving 3.
        for(i in pos until totallist.size) {
            var count = 0
            val token = totallist[i]
            do {
                count++
                if(!token.startsWith(key.substring(index, index + count))) {
                    count--
                    break
                }
            } while(count < key.length - index)
            if(count > 0) {
                // On the last segment the rest of key must fit entirely, since no segment is left
                // to take it.
                if(i == totallist.size - 1 && count < key.length - index) {
                    return -1
                }
                mask = mask or (1 shl i)
                val result = matchPrefixes(totallist, i + 1, key, index + count, mask)
                if(result == -1) {
                    // Matching restarts from the beginning of key at segment i+1 with an empty
                    // mask.
                    return matchPrefixes(totallist, i + 1, key, 0, 0)
                }
                return result or mask
            }
        }
        return -1
    }

    /**
     * Skips past each earlier word in turn so repeated words resolve to the right occurrence:
     * source "foo bar" gives 4 for i = 1.
     */
    private fun wordStart(source: String, words: List<String>, i: Int): Int {
        var start = 0
        for(k in 0 until i) {
            start = source.indexOf(words[k], start) + words[k].length
        }
        return source.indexOf(words[i], start)
    }

    // 匹配EN的情况，记录的是匹配到的字符在source中的位置
    private fun matchWordsInOrder(source: String, totallist: List<String>, pos: Int, key: String, index: Int, mask: Int): Int {
        var index = index
        var mask = mask
        if(index == key.length) {
            return 0
        }
        // Same greedy walk as matchPrefixes, but each consumed character gets its own bit: source
        // "foo bar" with key "fb" sets bits 0 and 4, giving 17.
        for(i in pos until totallist.size) {
            var count = 0
            val token = totallist[i]
            do {
                count++
                if(!token.startsWith(key.substring(index, index + count))) {
                    count--
                    break
                }
            } while(count < key.length - index)
            if(count > 0) {
                if(i == totallist.size - 1 && count < key.length - index) {
                    return -1
                }
                // Bits are character offsets in source, taken at the position of word i
                // itself.
                val start = wordStart(source, totallist, i)
                for(j in start until start + count) {
                    mask = mask or (1 shl j)
                }
                val result = matchWordsInOrder(source, totallist, i + 1, key, index + count, mask)
                if(result == -1) {
                    return matchWordsInOrder(source, totallist, i + 1, key, 0, 0)
                }
                return result or mask
            }
        }
        return -1
    }

    /**
     * 匹配CE的情况
     * 先寻找哪个词语可以和key的第1个index匹配上，
     * 如果这时匹配上的是中文词语，就直接记录位并往下移一个词，
     * 如果这时发现匹配到英文词语，就拿词语里尽可能多的字符，并记录这些字符的位
     * 都没找到就返回失败
     *
     * @param totallist 拼音及英文片段的集合
     * @param pos 从哪个单词开始的
     * @param key 关键词
     * @param index key的第几个字符
     * @param numberMask 前面的英文片段带来的下标偏移
     * @param enMask 已经匹配到的位
     * @return 匹配到的位，匹配失败返回-1
     */
    private fun matchInitialsWithHash(totallist: List<String>, pos: Int, key: String, index: Int, numberMask: Int, enMask: Int): Int {
        var numberMask = numberMask
        var index = index
        var enMask = enMask
        if(index == key.length) {
            return 0
        }
        // numberMask counts extra bit positions taken by earlier '#' segments, whose every
        // character gets a bit while a pinyin segment gets one. With [#ab, cd] and key "ac", #ab
        // sets bit 0 and raises numberMask to 1, then cd sets bit 1 + 1 = 2, giving 5.
        for(i in pos until totallist.size) {
            val token = totallist[i]
            if(token.startsWith(enTag)) {
                val token1 = token.substring(1)
                var count = 0
                do {
                    count++
                    if(!token1.startsWith(key.substring(index, index + count))) {
                        count--
                        break
                    }
                } while(count < key.length - index)
                if(count > 0) {
                    if(i == totallist.size - 1 && count < key.length - index) {
                        return -1
                    }
                    for(j in i + numberMask until i + numberMask + count) {
                        enMask = enMask or (1 shl j)
                    }
                    // Raised after the bits are set, so only later segments shift; unmatched '#'
                    // segments raise it too.
                    numberMask += token1.length - 1
                    val result = matchInitialsWithHash(totallist, i + 1, key, index + count, numberMask, enMask)
                    if(result == -1) {
                        // The retry keeps numberMask so later offsets stay aligned, but clears
                        // enMask.
                        return matchInitialsWithHash(totallist, i + 1, key, 0, numberMask, 0)
                    }
                    return result or enMask
                } else {
                    numberMask += token1.length - 1
                }
            } else {
                var count = 0
                do {
                    count++
                    if(!token.startsWith(key.substring(index, index + count))) {
                        count--
                        break
                    }
                } while(count < key.length - index)
                if(count > 0) {
                    if(i == totallist.size - 1 && count < key.length - index) {
                        return -1
                    }
                    // Additive binds tighter than shl, so this is 1 shl (i + numberMask): one bit
                    // however many key letters the segment consumed.
                    enMask = enMask or (1 shl i + numberMask)
                    val result = matchInitialsWithHash(totallist, i + 1, key, index + count, numberMask, enMask)
                    if(result == -1) {
                        return matchInitialsWithHash(totallist, i + 1, key, 0, numberMask, 0)
                    }
                    return result or enMask
                }
            }
        }
        return -1
    }

    /**
     * Lists set bits in ascending order: 13 (binary 1101) gives [0, 2, 3] and 0 gives an empty
     * array; bitCount fixes the length, and bit 31 of a negative mask is included.
     */
    fun toBitIndices(mask: Int): IntArray {
        val count = Integer.bitCount(mask)
        val result = IntArray(count)
        var lastIndex = 0
        for(i in 0 until count) {
            // Parsed as ((1 shl lastIndex) and mask) == 0.
            while(1 shl lastIndex and mask == 0) {
                lastIndex++
            }
            result[i] = lastIndex
            lastIndex++
        }
        return result
    }

    fun removeSpaces(source: String): String {
        return source.replace(" {1,}".toRegex(), "")
    }

    /**
     * The names double as expression prefixes: toPinyinExpression appends them and matchExpression
     * parses them back by text.
     */
    enum class MatchType {
        CH,
        EN,
        CE
    }

    @JvmStatic
    fun main(args: Array<String>) {
        // Prints keyMask and matchExpression results in binary for one expression; a
        // PinyinException is printed, not rethrown.
        try {
            val expression = toPinyinExpression("\u6728\u5076\u5947\u9047\u8bb0\uff08\u7b80\u7248\uff09")
            val firstMask = keyMask(expression, "\u6728\u5076")
            val secondMask = matchExpression(expression, "mqy")
            val thirdMask = matchExpression(expression, "qiy")
            val fourthMask = keyMask(expression, "\u5076\u9047")
            println(Integer.toBinaryString(firstMask) + ", " + Integer.toBinaryString(secondMask) + ", " + Integer.toBinaryString(thirdMask) + ", " + Integer.toBinaryString(fourthMask))
        } catch(e: PinyinException) {
            e.printStackTrace()
        }
    }
}
