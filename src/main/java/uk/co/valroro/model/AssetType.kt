/*
 * Lower-case constants make name() return lower-case text such as "posts".
 */
package uk.co.valroro.model

enum class AssetType {
    posts, comments, files
}
