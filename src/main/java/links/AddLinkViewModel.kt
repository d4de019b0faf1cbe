/*
 * Names the comment draft and preview types as this package uses them.
 */
package links

import draft.CommentDraft
import draft.LinkPreviewData

/** The link of a comment being written, as the input's link widget shows it. */
typealias AddLinkViewModel = CommentDraft

typealias AddLinkData = LinkPreviewData
