package com.renvirix.domain.registration

/** The result type of a use case that succeeds without data (it answers Result.Success.Empty). */
class EmptyData
