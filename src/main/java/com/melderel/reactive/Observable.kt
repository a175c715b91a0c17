/*
 * Lets the checkout code use RxJava's Observable under its own package.
 */
package com.melderel.reactive

typealias Observable<T> = io.reactivex.Observable<T>
