package app.paging

// Left-hand value of paging results that carry no error details.
object Placeholder
