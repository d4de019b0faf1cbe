package processing

/**
 * The view model of the placeholder a post shows while its media is processed; it holds no state.
 */
class ProcessingImageViewModel
