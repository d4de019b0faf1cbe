package app.text2

/**
 * Puts an underscore before each uppercase character and lowercases it, so "fooBar" becomes
 * "foo_bar" and a leading capital gives "Foo" to "_foo".
 */
internal fun String.toSnakeCase(): String {
  val stringBuilder = StringBuilder()
  for (c in this) {
    if (c.isUpperCase()) {
      stringBuilder.append("_").append(c.lowercaseChar())
    } else {
      stringBuilder.append(c)
    }
  }
  return stringBuilder.toString()
}
