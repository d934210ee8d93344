package com.zenrevex.easyshift.survey.submit

/** A failure the server gave no reason for. */
class GenericException : Exception()
