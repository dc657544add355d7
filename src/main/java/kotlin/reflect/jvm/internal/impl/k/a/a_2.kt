@file:JvmName("a_2")

package kotlin.reflect.jvm.internal.impl.k.a

/**
 * Lowercases only ASCII 'A'..'Z'; every other character, including non-ASCII letters, is copied
 * unchanged.
 */
fun b (str :String) :String {
    val result = StringBuilder(str.length)
    for( i in 0 until str.length) {
        var char = str[i]
        if( char in 'A'..'Z') char += 'a'-'A'
        result.append(char)
    }
    return result.toString()
}

/**
 * Uppercases the first character only if it is ASCII 'a'..'z'; empty strings and other first
 * characters come back unchanged.
 */
fun a(str :String) :String = if (str.isEmpty()) str else {
    val char = str[0]
    if( char !in 'a'..'z') str else
        char.toUpperCase().toString() + str.substring(1)
}

fun a(str: String, english:Boolean): String {
    // the flag is not consulted: ASCII rules are always applied
    val isUpper: (Int) -> Boolean = { i -> str[i] in 'A'..'Z' }
    val lower: (String) -> String = ::b
    if( str.isNotEmpty() && isUpper( 0)) {
        if( str.length != 1 && isUpper(1)) {
            // Indexes 0 and 1 are known uppercase, so any match is at least 2 and the substring
            // ends below are non-empty.
            val otherThanUpperIndex = (0..str.length-1).find {
                !isUpper( it)
            }
            if( otherThanUpperIndex != null) {
                // The last capital before the first non-capital stays as it is: "URLFoo" finds
                // index 4 and gives "url" + "Foo" = "urlFoo".
                val end = lower( str.substring( 0, otherThanUpperIndex - 1))
                val rem = str.substring( otherThanUpperIndex - 1)
                return end + rem
            } else {
                return lower( str)
            }
        } else if( str.isNotEmpty()){
            val c = str[0]
            if( c in 'A'..'Z') {
                return c.toLowerCase().toString() + str.substring(1)
            }
        }
    }
    return str
}
