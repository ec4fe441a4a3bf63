package com.meldelix.sdk.economy.localstorage;

/**
 * Shared home of the local storage's constants. The catalog store names its tables and columns in
 * place, so it adds none of its own.
 */
interface LocalStorageConstants {
}
