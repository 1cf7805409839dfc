package com.renvirix.data.events

/**
 * Posted when the server rejects the session (401); the screens log out.
 */
class UnauthorizedErrorEvent
