/*
 * Unchecked exception that carries a validation message and is created only through the static of
 * factory.
 */
package com.github.garbelio.ratel.tools.validator.exception;

/**
 * 校验器异常
 */
public class ValidatorException extends RuntimeException {

    private ValidatorException(String message) {
        super(message);
    }

    public static ValidatorException of(String message) {
        return new ValidatorException(message);
    }

}
