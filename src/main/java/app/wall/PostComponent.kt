package app.wall

enum class PostComponent {
    AUTHOR,
    PARAGRAPH,
    PROCESSING,
    LINKS,
    POLL,
    BUTTON,
    IMAGE_LIST,
    SOCIAL_ACTIONS,
    STICKER,
    NO_COMMENT_ALLOWED // Shown when commenting is disabled on a post that already has comments
}
